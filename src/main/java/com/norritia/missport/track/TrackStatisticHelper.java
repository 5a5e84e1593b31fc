/*
 * Keeps running statistics on a Track as GPS points arrive, and turns a track or a list of points
 * into display text. statistic passes each new TrackDetail through distance, speed, calories and
 * altitude in that order. Speed and calories read the distance just updated. Distance and altitude
 * treat the new point as not yet in track.getDetails() and compare it with the last stored points.
 * statisticDetailsFromFile replays a stored point list into totals and 1000 m segments, then hands
 * them to totalStatisticData, which builds [title, value, unit] rows; getSummaryStatus and
 * getDetailStatus instead return "title;value" strings.
 */
package com.norritia.missport.track;

import com.norritia.missport.bean.UserInfo;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 对轨迹进行统计，以及轨迹的文字化描述
 */
public class TrackStatisticHelper {

    private static final double EARTH_RADIUS = 6378137.0;//地球半径，单位米
    /**
     * Multiplying degrees by this gives radians, e.g. 180 × RAD = π.
     */
    private static final double RAD = Math.PI / 180.0;
    /**
     * Separator between title and value in the strings built by getSummaryStatus and
     * getDetailStatus, which write the ";" literally.
     */
    public static final String SEP = ";";

    /**
     * 对每个点进行静态统计
     */
    public static void statistic(Track track, TrackDetail detail)
    {
        //在这里对每个检测点进行统计，结果放到track中
        //距离
        statisticDistance(track, detail);
        //速度
        statisticSpeed(track, detail);
        //卡路里
        statisticCal(track, detail);
        //海拔
        statisticUpAndDown(track, detail);
    }

    //计算海拔的升降，保存在track的altitudeUp和altitudeDown中
    static final int AVG_ALTITUDE_COUNT = 5;
    /**
     * Tracks climb and descent with a 5-point moving average so single noisy altitude readings are
     * damped. altitudeUp only grows, while altitudeDown collects the negative changes, so it is
     * zero or negative.
     */
    private static void statisticUpAndDown(Track track, TrackDetail detail) {
        // Counts only stored points; the incoming detail is not in this list yet.
        int count = track.getDetails().size();
        // With fewer than 5 stored points there is no full window, so both totals are reset to 0.
        if(count >= AVG_ALTITUDE_COUNT){
            double sum = 0;
            // Sums the last 4 stored altitudes, indices count-1 down to count-4, which both
            // averages share.
            for(int i=count-1;i>count-AVG_ALTITUDE_COUNT;--i){
                sum += track.getDetails().get(i).getAltitude();
            }

            // The old window is stored point count-5 plus the shared 4; the new window swaps in
            // the incoming point. The difference is therefore (new − altitude[count-5]) / 5.
            // Example: stored 100,101,102,103,104 and new 110 give sum 410, oldav 102, newav 104,
            // so altitudeUp grows by 2.
            double oldav = track.getDetails().get(count-AVG_ALTITUDE_COUNT).getAltitude() + sum;
            oldav /= AVG_ALTITUDE_COUNT;

            double newav = detail.getAltitude() + sum;
            newav /= AVG_ALTITUDE_COUNT;

            double increasd = newav - oldav;
            if(increasd>0){
                track.setAltitudeUp(track.getAltitudeUp()+increasd);
            }else {
                track.setAltitudeDown(track.getAltitudeDown()+increasd);
            }
        }else {
            track.setAltitudeDown(0);
            track.setAltitudeUp(0);
        }
    }

    //统计平均速度
    private static void statisticSpeed(Track track, TrackDetail detail) {
        // createTime is in seconds and startTime in milliseconds, so createTime is scaled to ms;
        // restSeconds is also scaled. The result is moving time in ms.
        long timeUsed = detail.getCreateTime()*1000 - track.getStartTime();
        timeUsed -= (track.getRestSeconds()*1000);
        // Covers the first instant of a track and rest that exceeds elapsed time, and avoids
        // dividing by zero.
        if(timeUsed<=0){
            track.setSpeed(0);
        }else {
            // Metres per second × 3600 gives metres per hour, stored as an int, e.g. 1200 m over
            // 600 s moving → 2 m/s → 7200. Displays divide by 1000 for km/h.
            double speed = track.getDistance()/(timeUsed/1000.0);
            track.setSpeed((int) Math.round(speed*3600));
        }
    }

    //统计卡路里
    private static void statisticCal(Track track, TrackDetail detail)
    {
        long timeUsed = detail.getCreateTime()*1000 - track.getStartTime();
        timeUsed -= (track.getRestSeconds()*1000);
        if(timeUsed<=0){
            track.setCal(0);
        }else{
            UserInfo userInfo = MissGlobal.getLoginUser(null);
            // Weight is divided by 1000 with integer division. Without a logged-in user, 60000 is
            // used, giving 60.
            int weight = userInfo == null? 60000:userInfo.getWeight();
            weight /= 1000;
            double kal;
            // Interest 2 scales calories by distance alone: 60 × 10 km × 9.7 × 0.055 ≈ 320. Other
            // interests use 400 m laps per minute and time; the time terms cancel to weight × laps
            // × 0.5, e.g. 60 and 4000 m (10 laps) → 300.
            if (track.getInterestId() == 2) {
                double vkm = track.getDistance()/1000.0;
                kal = weight * vkm * 9.7 * 0.055;
            }
            else{
                double degCount = track.getDistance()/400.0;
                double ttMinue = (timeUsed/1000)/ 60.0;
                double kp = 30.0 * degCount / ttMinue;
                // timeUsed/1000 is integer division, so time is counted in whole seconds before
                // converting to hours.
                kal = weight*(timeUsed/1000/3600.0)*kp;
            }
            track.setCal((int) Math.round(kal));
        }
    }

    //统计距离
    private static void statisticDistance(Track track, TrackDetail detail) {
        int count = track.getDetails().size();
        // The first point of a track restarts the total at 0.
        if(count==0){
            track.setDistance(0);
        }else {
            // The previous point is the last stored detail, so the incoming detail must not have
            // been appended yet.
            TrackDetail last = track.getDetails().get(count-1);
            double dis = getDistance(last.getLongitude(),last.getLatitude(),
                                             detail.getLongitude(),detail.getLatitude());
            track.setDistance(track.getDistance() + dis);
        }
    }

    /**
     * 计算两点间的距离，单位米
     */
    public static double getDistance(double lon1,double lat1,double lon2,double lat2)
    {
        // Haversine great-circle distance on a sphere of EARTH_RADIUS; a and b are the latitude
        // and longitude differences in radians. Example: two points 0.001° of latitude apart are
        // about 111.3 m apart.
        double a = lat1 * RAD - lat2 * RAD;
        double b = (lon1 - lon2) * RAD;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1 * RAD)
                * Math.cos(lat2 * RAD) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }

    /**
     * Replays stored points into totals and per-kilometre segments, then returns
     * totalStatisticData's rows, or null for a null or empty list.
     */
    public static List<Object[]> statisticDetailsFromFile(Track track, List<TrackDetail> traceDetails) {
        if (traceDetails != null && !traceDetails.isEmpty()) {
            double gpsDis, totalDis = 0;
            List<Location2D> coords = new ArrayList<>();
            List<TrackSegmentStatistic> segments = new ArrayList<>();
            // maxSpeed starts at 1 so it never drops below 1. minSpeed 0 means not set yet and is
            // replaced by the first full segment.
            double maxSpeed=1, minSpeed = 0;
            Location2D annotationCoord, marsAn = null, lasttd = null;
            int pointIndex = 0;
            double segDis=0;
            // endTime holds seconds. This start value is only returned when no point is valid;
            // otherwise the first valid point overwrites it before it is used.
            long endTime = System.currentTimeMillis()/1000;
            long segTime=0, segRestTime = 0;
            double tempPeiSu;
            // -1 lets the very first point through even if its speed is 0.
            double lastSpeed = -1;
            TrackDetail lastTrackDetail = new TrackDetail();
            long totalRestSeconds=0;
            for (TrackDetail trackDetail : traceDetails) {
                int currentSpeed = trackDetail.getSpeed();
                // Negative speeds are dropped, and so is a zero speed that follows a kept zero.
                // The first zero after a moving point is still kept.
                if(currentSpeed<0 || (currentSpeed==0 && lastSpeed==0))///先处理一次后台因为gps信号弱没有记录时速度为0但不暂停的点
                    continue;
                lastSpeed = currentSpeed;

                annotationCoord = new Location2D();
                annotationCoord.latitude = trackDetail.getLatitude();
                annotationCoord.longitude = trackDetail.getLongitude();
                marsAn = annotationCoord;
                // Such a point still updated lastSpeed above, but it adds no coordinate, distance
                // or time. The next valid point then measures from the last valid one.
                if(marsAn.latitude<-999){//加载轨迹时，传入的坐标值是-1000，为非法

                }else {
                    coords.add(annotationCoord);
                    // A segment closes at the start of the next valid point once 1000 m is
                    // reached. Its distance can therefore exceed 1000, and the current step is
                    // counted in the following segment.
                    if(segDis>=1000.0){
                        TrackSegmentStatistic tss = new TrackSegmentStatistic();
                        tss.setDistance(segDis);
                        tss.setRestTime(segRestTime);
                        tss.setTotalTimeUsed(segTime);
                        segments.add(tss);
                        // Whatever getAvailableSpeed returns feeds the running minimum and
                        // maximum.
                        tempPeiSu = tss.getAvailableSpeed();
                        if(minSpeed==0)
                            minSpeed = tempPeiSu;
                        else
                            minSpeed = Math.min(minSpeed,tempPeiSu);
                        maxSpeed = Math.max(maxSpeed,tempPeiSu);
                        segDis = 0;
                        segTime = 0;
                        segRestTime = 0;
                    }
                    if (pointIndex > 0) {
                        gpsDis = getDistance(lasttd.longitude , lasttd.latitude ,
                                marsAn.longitude , marsAn.latitude);
                        totalDis += gpsDis;
                        segDis+=gpsDis;
                        // Adds the seconds elapsed since the previous valid point.
                        segTime = segTime + trackDetail.getCreateTime() - endTime;
                        // restSeconds is cumulative on each detail, so the difference gives rest
                        // added in this step.
                        segRestTime += trackDetail.getRestSeconds() - lastTrackDetail.getRestSeconds();
                    }
                    endTime = trackDetail.getCreateTime();
                    pointIndex++;
                    lasttd = marsAn;
                    lastTrackDetail = trackDetail;
                    // The cumulative value of the last valid point is the track's total rest.
                    totalRestSeconds = trackDetail.getRestSeconds();
                }
            }

            // segDis is never negative, so this always adds one partial segment when no full 1000
            // m was reached; a segment that reached 1000 m at the last point is added as well.
            if(segDis>=1000.0 || (segDis>=0 && segments.isEmpty())){//不足一个分段时的处理
                // Only maxSpeed takes this trailing segment's value; minSpeed keeps the minimum
                // over full segments.
                TrackSegmentStatistic tss = new TrackSegmentStatistic();
                tss.setDistance(segDis);
                tss.setRestTime(segRestTime);
                tss.setTotalTimeUsed(segTime);
                tempPeiSu = tss.getAvailableSpeed();
                maxSpeed = Math.max(maxSpeed,tempPeiSu);
                segments.add(tss);
            }


            // Segments are passed only for interest 1; other interests get null in the segments
            // row.
            return  totalStatisticData(track,endTime,totalRestSeconds,totalDis,maxSpeed,minSpeed,track.getInterestId()==1?segments:null);
        }
        return null;
    }

    static public String speed2Peisu(double peisu) {
        // The zero string ends with a double quote, unlike the two apostrophes of the computed
        // form.
        String peis = "0'0\"";
        if(peisu<=0){
            peis = "0'0\"";
        }else{
            // Input is metres per hour; this turns it into minutes per km, rounded to whole
            // seconds, e.g. 12000 → 12 km/h → 5.0 → "5'0''".
            peisu = Math.round(1/(peisu /1000)*3600)/60.0;
            int minute = (int)peisu;
            // peisu already holds whole seconds divided by 60, so rounding only removes floating
            // error. For example, 9000 m/h → 400 s → 6.667 min → "6'40''".
            int second = (int) Math.round((peisu-minute)*60);
            peis = String.format(Locale.CHINA,"%d\'%d\'\'",minute,second);
        }
        return peis;
    }

    /**
     * Builds eight rows of [title, value, unit], except the first, which is ["", date]. Titles and
     * units depend on interest 1, 2 or 3 and stay empty for any other id.
     */
    static public List<Object[]> totalStatisticData(Track track, long endTime, long totalRestSeconds, double totalDis, double maxSpeed, double minSpeed, List<TrackSegmentStatistic> segments) {

        // endTime is in seconds while startTime is in milliseconds.
        long totalSeconds = endTime - track.getStartTime()/1000;
        // Moving time in seconds; it is the divisor for average speed and the shown duration.
        long realtt = totalSeconds - totalRestSeconds;
        // Zero becomes 1 to avoid dividing by zero; a negative value passes through.
        if(realtt == 0) realtt = 1;

        String distanceStr = String.format(Locale.CHINA, "%.2f", (totalDis / 1000));
        String avgSpeedStr = "--";
        String avgSpeedTitle = "";
        String avgSpeedUnit = "";
        String fastestUnit = "";
        String slowestOrClimbTitle = "";
        String slowestOrClimbUnit = "";
        String fastestTitle = "";
        String fastestStr;
        String slowestOrClimbStr;

        if(track.getInterestId()==1){
            avgSpeedTitle= "平均配速";
            slowestOrClimbTitle = "最慢";
            fastestTitle = "最快";
        }else if(track.getInterestId()==2){
            avgSpeedTitle= "均速";
            avgSpeedUnit = "(km/h)";
            slowestOrClimbTitle = "累计爬升";
            slowestOrClimbUnit = "(m)";
            fastestTitle = "最快";
            fastestUnit = "(km/h)";
        }else if(track.getInterestId()==3){
            avgSpeedTitle= "均速";
            avgSpeedUnit = "(km/h)";
            slowestOrClimbTitle = "累计爬升";
            slowestOrClimbUnit = "(m)";
            fastestTitle = "最快";
            fastestUnit = "(km/h)";
        }

        // These defaults stay when totalDis is 0 or the interest id is not 1 to 3.
        fastestStr = String.format(Locale.CHINA, "%.1f", (maxSpeed / 1000));
        slowestOrClimbStr = String.format(Locale.CHINA, "%.1f", (minSpeed / 1000));

        if(totalDis>0){
            if(track.getInterestId()==1){
                // Metres per hour for speed2Peisu, e.g. 5000 m in 1500 s moving → 12000 → "5'0''".
                double speed = (totalDis*3600 / realtt);
                avgSpeedStr = speed2Peisu(speed);
                slowestOrClimbStr = speed2Peisu(minSpeed);
                fastestStr = speed2Peisu(maxSpeed);
            }else if(track.getInterestId()==2){
                // Metres per second × 3.6 gives km/h, e.g. 5000 m in 1500 s → "12.00".
                avgSpeedStr = String.format(Locale.CHINA, "%.2f", (totalDis*3.6 / realtt));
                fastestStr = String.format(Locale.CHINA, "%.1f", (maxSpeed / 1000));
                slowestOrClimbStr = String.format(Locale.CHINA, "%.0f", (track.getAltitudeUp()));
            }else if(track.getInterestId()==3){
                avgSpeedStr = String.format(Locale.CHINA, "%.2f", (totalDis*3.6 / realtt));
                fastestStr = String.format(Locale.CHINA, "%.1f", (maxSpeed / 1000));
                slowestOrClimbStr = String.format(Locale.CHINA, "%.0f", (track.getAltitudeUp()));
            }
        }

        // Calories are taken from the track as statisticCal last set them, not recomputed here.
        int cal = track.getCal();
        String calStr = String.valueOf(cal);
        // 24-hour time with padded minutes, so 14:05 formats as "14:05".
        SimpleDateFormat formater = new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA);
        // startTime in milliseconds is formatted as a date and followed by the interest name.
        String dateStr = String.format("%s %s",formater.format(track.getStartTime()),InterestDef.getInterestName(track.getInterestId()));

        String usedTTStr = stringOfTimeUsedBySeconds(realtt);

        List<Object[]> res=new ArrayList<>();
        //首行只有标题，没有单位
        res.add(new Object[]{"", dateStr});
        res.add(new Object[]{"距离", distanceStr, "(km)"});
        res.add(new Object[]{avgSpeedTitle, avgSpeedStr, avgSpeedUnit});
        res.add(new Object[]{"实际用时", usedTTStr, ""});
        res.add(new Object[]{"卡路里", calStr, "(kcal)"});
        res.add(new Object[]{slowestOrClimbTitle, slowestOrClimbStr, slowestOrClimbUnit});
        res.add(new Object[]{fastestTitle, fastestStr, fastestUnit});
        // The value here is the segment list itself, or null, rather than text.
        res.add(new Object[]{"segments", segments, ""});

        return res;
    }

    public static String stringOfTimeUsedBySeconds(long tt)
    {
        // Always shows two-digit fields with zero padding, and hours are not capped: 90061 s →
        // "25:01:01".
        long h = tt / 3600;
        long m = (tt % 3600) / 60;
        long s = tt % 60;

        StringBuilder sb = new StringBuilder();
        if (h < 10)
        {
            sb.append("0");
        }
        sb.append(h).append(":");

        if (m < 10)
        {
            sb.append("0");
        }
        sb.append(m).append(":");

        if (s < 10)
        {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    public static String stringOfLatitude(double latitude)
    {
        String format = "";
        if (latitude >= 0){
            format = "N%d°%d'%d\"";
        }
        else{
            format = "S%d°%d'%d\"";
            latitude = -latitude;
        }

        // Degrees, minutes and seconds are truncated, not rounded, after the sign is moved into
        // N/S. Example: 22.25 → "N22°15'0"".
        int hh = (int)latitude;
        double tmm = (latitude - hh) * 60;
        int mm = (int)tmm;
        double tss = (tmm - mm) * 60;
        int ss = (int)tss;

        return  String.format(format, hh, mm, ss);
    }

    public static String stringOfLongitude(double longitude)
    {
        String format = "";
        if (longitude >= 0){
            format = "E%d°%d'%d\"";
        }
        else{
            // \' in the pattern is just an apostrophe, so output has the same shape as the E form,
            // e.g. -113.5 → "W113°30'0"".
            format = "W%d°%d\'%d\"";
            longitude = -longitude;
        }

        int hh = (int)longitude;
        double tmm = (longitude - hh) * 60;
        int mm = (int)tmm;
        double tss = (tmm - mm) * 60;
        int ss = (int)tss;

        return String.format(format, hh, mm, ss);
    }



    /**
     * 获取lis后面的统计数据展示值
     */
    public static String[] getSummaryStatus(Track track)
    {
        // Returns three "title;value" strings; the first title is "0". Any interest other than 1,
        // 2 or 3 throws a RuntimeException.
        String disstr = String.format(Locale.US, "%.2f", track.getDistance()/1000);
        String timestr = TrackStatisticHelper.stringOfTimeUsedBySeconds(track.getTotalSeconds());
        if(track.getInterestId()==1){
            // Running shows pace, or "--" when speed is not positive.
            String speedstr= getDisplayPeisu(track.getSpeed());
            return new String[]{"0;" + disstr,"配速;" + speedstr, "用时;" + timestr};
        }
        else{
            String speedstr= getDisplaySpeed(track.getSpeed());
            if (track.getInterestId() == 2)
                return new String[]{ "0;" + disstr,"均速(km/h);" + speedstr, "用时;" + timestr};
            else if (track.getInterestId() == 3)
                return new String[]{ "0;" + disstr,"均速(km/h);" + speedstr, "用时;" + timestr};
            else throw new RuntimeException("Error interest");
        }
    }

    private static String getDisplayPeisu(int spd) {
        String speedstr;
        if(spd<=0){
            speedstr = "--";
        }else{
            speedstr = speed2Peisu(spd);
        }
        return speedstr;
    }

    private static String getDisplaySpeed(int spd) {

        String speedstr;
        // Speeds at or below 0, or at least 150000 m/h (150 km/h), show "--". Otherwise km/h with
        // one decimal: 12345 → "12.3".
        if(spd<=0 || spd>=150000){
            speedstr = "--";
        }else{
            speedstr = String.format(Locale.US,"%.1f", spd/1000.0);
        }

        return speedstr;
    }

    /**
     * Returns "title;value" strings: seven for interest 1, nine for 2, seven for 3. Any other id
     * throws a RuntimeException.
     */
    public static String[] getDetailStatus(Track track) {

        String disstr = String.format(Locale.US, "%.2f", track.getDistance()/1000);
        String timestr = stringOfTimeUsedBySeconds(track.getTotalSeconds());
        String speedstr = String.format(Locale.US,"%.1f", track.getSpeed()/1000.0);
        String kcalStr = String.format(Locale.US,"%d",track.getCal());
        String altUp = String.format(Locale.US,"%.0f",track.getAltitudeUp());


        if(track.getInterestId()==1){
            // Calls speed2Peisu directly, so a zero speed shows "0'0"" here rather than "--".
            String peisustr = speed2Peisu(track.getSpeed());
            String toppeisustr = speed2Peisu(track.getMaxSpeed());
            return new String[] {"距离(km);"+disstr, "用时;"+timestr, "平均配速;"+peisustr, "均速(km/h);" + speedstr, "卡路里(kcal);" + kcalStr,
                    "累计爬升(m);" + altUp, "最高配速;" + toppeisustr};
        }else {
            String altStr="--";
            TrackDetail detail = null;
            if(track.getDetails().isEmpty()){
                altStr = "--";
            }
            else {
                // The last stored point supplies the current altitude and, for interest 3, the
                // position.
                detail = track.getDetails().get(track.getDetails().size()-1);
                altStr = String.format(Locale.US,"%.0f",detail.getAltitude());
            }


            // Current speed is read from the track and converted from metres per hour to km/h.
            if (track.getInterestId() == 2)
                return new String[] {"时速(km/h);"+String.format(Locale.US,"%.1f", track.getCurrentSpeed()/1000.0), "骑行时间;"+timestr, "距离(km);"+disstr, "均速(km/h);" + speedstr, "最高时速(km/h);"+String.format(Locale.US,"%.1f", track.getMaxSpeed()/1000.0),
                        "当前海拔(m);" + altStr, "累计爬升(m);" + altUp,"总用时;" + stringOfTimeUsedBySeconds(track.getTotalSeconds()), "卡路里(kcal);" + kcalStr};
            else if (track.getInterestId() == 3)
            {
                String latstr = "--";
                String lonstr = "--";
                // Latitude and longitude stay "--" until the track has a stored point.
                if(detail!=null){
                    latstr = TrackStatisticHelper.stringOfLatitude(detail.getLatitude());
                    lonstr = TrackStatisticHelper.stringOfLongitude(detail.getLongitude());
                }

                return new String[] {"均速(km/h);" + speedstr, "用时;" + timestr, "距离(km);"+disstr, "累计爬升(m);"+altUp,
                        "当前海拔(m);" + altStr, "纬度;" + latstr, "经度;" + lonstr};
            }
            else
                throw new RuntimeException("Error interest");
        }

    }
}
