/*
 * Adds list-display state and ordering to a time setting entry. Entries sort by day, then hour,
 * then minute, and render as a day header plus a start and end clock range.
 */
package com.elvalio.reveantivirus.db.dto.time;

import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;

import java.io.Serializable;

import packet.TimeSettingDTO;

public class TimeSettingsData extends TimeSettingDTO implements Comparable<TimeSettingsData>,CustomListDTOInterface,Serializable{

    /**
     * Row state for the list: whether the entry is ticked and whether its checkbox is shown; both
     * start false.
     */
    boolean checked;
    boolean show;
    
    @Override
    public int compareTo(TimeSettingsData another) {
        if(getDay() == another.getDay()){
            if(getHour() == another.getHour()){
                if(getMinute() == another.getMinute()){
                    return 0;
                }else if(getMinute() <= another.getMinute()){
                    return -1;
                }else{
                    return 1;
                }
            }else if(getHour() <= another.getHour()){
                return -1;
            }else{
                return 1;
            }
        }else if(getDay() <= another.getDay()){
            return -1;
        }else{
            return 1;
        }
    }

    @Override
    public long getId() {
        return getTs_id();
    }

    @Override
    public String getHeader() {
        return getStringDay();
    }

    @Override
    public String getInfo() {
        // The end time is start plus duration, with minutes carried into hours. Start 09:45 with
        // duration 30 gives 75 minutes, so hour becomes 10 and minutes 15, printed as 09:45 -
        // 10:15. Hours are not wrapped at 24, so 23:30 plus 60 shows 24:30.
        int minut = getMinute() + getDuration();
        int hour = getHour() + minut/60;
        minut%=60;
        
        return (getHour()<10? "0" : "")+getHour()+":"+(getMinute()<10? "0" : "")+getMinute()+" - "
                    + (hour< 10 ? "0" : "") + hour+":" + (minut< 10? "0" : "") + minut;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean get_show_checkbox() {
        return show;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void set_show_checkbox(boolean show) {
        this.show = show;
    }

}
