/*
 * Shows recorded tracks as rows, each with an activity icon and a line giving start time, activity
 * name and distance in kilometres. Every getView call binds new listeners to the row's current
 * track, so a recycled row acts on the track it now shows. Tapping a row opens the detail screen
 * for the track's local id. The delete button asks the service to delete the track and, on an
 * empty reply, also deletes it locally and drops it from the list.
 */
package com.norritia.missport.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.track.Track;
import com.norritia.missport.track.TrackUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyTrackListAdapter extends BaseAdapter {

    private final Activity myTracksActivity;
    /**
     * The caller's list itself; a successful delete removes tracks from it directly.
     */
    private final List<Track> trackList;
    private LayoutInflater mInflater;

    /**
     * Month, day, hour and minute in the device's default time zone; no year is shown.
     */
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");

    public MyTrackListAdapter(Activity myTracksActivity, List<Track> trackList) {
		this.myTracksActivity = myTracksActivity;
        this.trackList = trackList;
        this.mInflater = LayoutInflater.from(this.myTracksActivity);
	}

	@Override
	public int getCount() {
		return trackList.size();
	}

    @Override
	public Object getItem(int position) {
		return trackList.get(position);
	}

    @Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Track track = trackList.get(position);

		final ViewHolder vh;
		// The holder kept in the tag is also what the row click listener reads back.
		if (convertView == null) {
			vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_track, null);

			vh.img = (ImageView) convertView.findViewById(R.id.imgTrackType);
			vh.title = (TextView) convertView.findViewById(R.id.txtTrackInfo);
			vh.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

        // 运动图标
        int id = 0;

        // Ids 1, 2 and 3 pick an icon; any other id leaves id at 0, which clears the background.
        if (track.getInterestId() == 1)
            id = R.drawable.ic_interest_button_run_blue;
        else if (track.getInterestId() == 2)
            id = R.drawable.ic_interest_button_ride_blue;
        else if (track.getInterestId() == 3)
            id = R.drawable.ic_interest_button_walk_blue;

        vh.img.setBackgroundResource(id);

        // 运动轨迹简要信息
        StringBuilder builder = new StringBuilder(format.format(new Date(track.getStartTime())));

        // Locale.US keeps a dot as the decimal mark, and dividing by 1000 matches the kilometre
        // label: 5234 gives 5.23.
        String distance = String.format(Locale.US, "%.2f", track.getDistance()/1000.0);
        builder.append(" ").append(InterestDef.getInterestName(track.getInterestId())).append(" ").append(distance).append(" 公里");

        vh.title.setText(builder.toString());

        // 显示轨迹
		convertView.setOnClickListener(new ShowTrackDetailListener(track));

        // 删除轨迹
        vh.btnDelete.setOnClickListener(new DeleteTrackListener(track));

		return convertView;
	}

    private final class ShowTrackDetailListener implements View.OnClickListener {
        private final Track track;

        private ShowTrackDetailListener(Track track) {
            this.track = track;
        }


        @Override
        public void onClick(View v) {
            // The listener is set on the row view, whose tag is the holder, so this cast matches.
            ViewHolder vh = (ViewHolder) v.getTag();

            vh.title.performClick();

            // 明细
            Intent intent = new Intent(MyTrackListAdapter.this.myTracksActivity, SportTraceDetailActivity.class);
            // The detail screen receives only the track's local id.
            intent.putExtra("localId", track.getLocalId());
            MyTrackListAdapter.this.myTracksActivity.startActivity(intent);
        }
    }

    private final class DeleteTrackListener implements View.OnClickListener {
        private final Track track;

        private DeleteTrackListener(Track track) {
            this.track = track;
        }

        @Override
        public void onClick(View v) {
            // Deletes on the service first; local removal waits for its reply.
            ServiceInterfaceDef.deleteTrack(mInflater.getContext(), track, new IServiceReturnProcess()
            {
                @Override
                public void process(Object arg)
                {
                    // A null or empty reply counts as success; any text counts as failure, and
                    // then the track stays where it is.
                    if (arg == null || arg.toString().length() <= 0) {
                        TrackUtils.deleteTrack(MissportAppliation.getInstance(), track);

                        // Removes by object, not by position, so the right track goes even if rows
                        // have shifted since binding.
                        trackList.remove(track);

                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(myTracksActivity, "删除失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public static final class ViewHolder {
        public ImageView img;
        public TextView title;
        public Button btnDelete;
    }

    public void setDelPosition(int pos) {
    }
}
