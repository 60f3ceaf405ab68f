/*
 * Shows appointment dates as expandable groups whose children are that date's time-slot strings.
 * Group rows display the date followed by its day type, and they mirror the expanded state on a
 * state icon. Child rows show one slot. Each child also records the slot's date, time and day type
 * in the holder kept as the view's tag. A click handler can therefore read the chosen slot from
 * the clicked row alone.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.ChooseAppointment;

import java.util.ArrayList;

public class AppointmentTimeListAdapter extends BaseExpandableListAdapter {
    private ArrayList<ChooseAppointment> chooseAppointmentArrayList;
    private Context mContext;

    public AppointmentTimeListAdapter(ArrayList<ChooseAppointment> storeCategories, Context mContext) {
        this.chooseAppointmentArrayList = storeCategories;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return chooseAppointmentArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return chooseAppointmentArrayList.get(groupPosition).getTimeSlotList().size();
    }

    @Override
    public ChooseAppointment getGroup(int groupPosition) {
        return chooseAppointmentArrayList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return chooseAppointmentArrayList.get(groupPosition).getTimeSlotList().get(childPosition);
    }

    /**
     * Ids are always zero and hasStableIds is false, so only positions identify groups and slots.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_time_group,parent,false);
        }
        TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);
        // Joins the group's date and day type with a single space between them.
        tvDate.setText(String.format("%s %s",getGroup(groupPosition).getDate(),getGroup(groupPosition).getDayType()));

        ImageView ivState = (ImageView) convertView.findViewById(R.id.ivState);

        // The selected state follows isExpanded, so a state-list drawable can switch the icon when
        // the group opens or closes.
        ivState.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder ;
        // New rows create the holder; recycled rows take the holder saved in their tag by the
        // previous bind.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appointment_time_child,parent,false);
            holder = new ChildViewHolder();
            holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        ChooseAppointment chooseAppointment = getGroup(groupPosition);
        String time = getChild(groupPosition,childPosition);
        holder.tvTime.setText(time);
        // Date and day type come from the parent group, so each child holder identifies a full
        // slot and not only its time text.
        holder.date = chooseAppointment.getDate();
        holder.time = time;
        holder.dayType = chooseAppointment.getDayType();
        // The tag is written after binding, so both the next recycle and any click handler see
        // this row's values.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ChildViewHolder{
        public String date;
        public String time;
        public String dayType;
        TextView tvTime;
    }
}
