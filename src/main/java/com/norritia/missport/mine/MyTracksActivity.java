/*
 * Shows the logged-in user's tracks in a pull-to-refresh list. On create it reads the user's
 * tracks from the local database into trackList, which backs the adapter, and asks the service
 * only when none are stored. The service reply is parsed as a JSON array. Each track whose id is
 * not yet stored is inserted, and the list is then reloaded from the database, so what is shown
 * comes from stored rows rather than directly from the reply. Pull to refresh and load more both
 * repeat the same service request.
 */
package com.norritia.missport.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.track.Track;
import com.norritia.missport.track.TrackUtils;
import com.norritia.missport.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MyTracksActivity extends Activity implements XListView.IXListViewListener {

    private MyTrackListAdapter adapter;
    private XListView lstTracks;
    /**
     * Cleared and refilled in place rather than replaced, and each refill must be followed by
     * notifyDataSetChanged before the list redraws.
     */
    final ArrayList<Track> trackList = new ArrayList<Track>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tracks);
        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
        final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
        layBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtLeft.performClick();
                finish();
            }
        });
        lstTracks = (XListView) findViewById(R.id.lstMyTracks);
        lstTracks.setXListViewListener(this);
        // Only pull-down refresh is offered, and no paging value is passed to the request.
        lstTracks.setPullLoadEnable(false);
        adapter = new MyTrackListAdapter(this, trackList);
        lstTracks.setAdapter(adapter);
        loadData();
    }

    @SuppressLint("SimpleDateFormat")
    private void loadData() {
        trackList.clear();
        loadTracksFromLocalDB();
        // A user with no stored tracks causes a service request each time the screen opens, even
        // if the server also has none.
        if (trackList.isEmpty()) {
            getMyTrackList();
        } else {
            // Local data is enough here, so any pull indicator is stopped and the list is redrawn
            // without contacting the service.
            lstTracks.stopRefresh();
            lstTracks.stopLoadMore();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadTracksFromLocalDB() {
        // Cleared again because the service callback calls this directly, and appending would
        // duplicate rows.
        trackList.clear();
        List<Track> tracks;
        MissportDBDAO dao = MissportDBDAO.getDAO(getApplicationContext());
        tracks = dao.getLocalTrackList(Long.valueOf(MissGlobal.getLoginUserID(getApplicationContext())));
        trackList.addAll(tracks);
    }


    public void getMyTrackList() {
        ServiceInterfaceDef.getMyTrackList(this, new IServiceReturnProcess() {

            @Override
            public void process(Object arg) {
                //只要是其中的参数为空，表示读取结果失败
                lstTracks.setRefreshTime(simpleDateFormat.format(System.currentTimeMillis()));
                // A null reply only stops the indicators: the list keeps its rows and no toast is
                // shown.
                if (arg == null) {
                    lstTracks.stopRefresh();
                    lstTracks.stopLoadMore();
                } else {
                    try {
                        JSONArray json = new JSONArray(arg.toString());
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            long trackId = obj.getLong("id");
                            // Tracks already stored are never updated from the reply. For example,
                            // if the reply holds ids 5 and 7 and 5 is stored, only 7 is inserted.
                            Track oldTrack = TrackUtils.getTrackById(MissportAppliation.getInstance(), trackId);
                            if (null == oldTrack) {
                                Track bean = new Track();
                                bean.loadFromJson(obj, 1);
                                TrackUtils.insertTrack(MissportAppliation.getInstance(), bean);
                            }
                        }
                        // Reloading from the database shows the stored tracks together with the
                        // ones just inserted.
                        loadTracksFromLocalDB();
                    } catch (Exception e) {
                        // If parsing or an insert fails, tracks inserted before it stay in the
                        // database; the list shows them and the failure is told.
                        e.printStackTrace();
                        loadTracksFromLocalDB();
                        Toast.makeText(MyTracksActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
                    } finally {
                        lstTracks.stopRefresh();
                        lstTracks.stopLoadMore();
                    }
                    // Runs after both success and a caught failure, since either path refills
                    // trackList.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getMyTrackList();
    }

    @Override
    public void onLoadMore() {
        // Matches onRefresh, so a load-more gesture refetches the whole list.
        getMyTrackList();
    }

    /**
     * Slide and item-touch events from the list are ignored.
     */
    @Override
    public void onLeftSlide(int position) {

    }

    @Override
    public void onRightSlide(int position) {

    }

    @Override
    public void onItemTouchClick(int position) {

    }
}
