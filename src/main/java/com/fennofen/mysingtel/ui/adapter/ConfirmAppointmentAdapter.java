/*
 * Shows the services picked for an appointment as rows, one per entry of an integer-keyed map, in
 * ascending key order. setDataList flattens the map into the row list and folds the entry with key
 * 1 into the first row as a handset line. bindView chooses the text, an address or memory line,
 * the change button and the icon from each item's service number. The change button reports its
 * row through the optional ItemClickListener.
 */
package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.ui.wrapper.ConfirmAppointmentWrapper;
import com.fennofen.mysingtel.util.StringUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConfirmAppointmentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ItemClickListener mItemClickListener;
    private ArrayList<SelectedService> list ;
    public static final int TYPE_CONFIRM = 1000;
    public static final int TYPE_SHOW = 1001;

    private int type;
    public ConfirmAppointmentAdapter(Context context, Map<Integer,SelectedService> selServiceHashMap, ItemClickListener onItemClickListener, int type) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mItemClickListener = onItemClickListener;
        // The row list is built here, before any getCount call; a null map throws inside
        // setDataList.
        setDataList(selServiceHashMap);
        this.type = type;
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SelectedService getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConfirmAppointmentWrapper wrapper;
        if (convertView == null) {
            // Inflated with a null parent, so the list does not supply layout params to the row
            // root.
            convertView = layoutInflater.inflate(R.layout.item_confirm_appointment, null);
            wrapper = new ConfirmAppointmentWrapper(convertView);
            convertView.setTag(wrapper);
        }else {
            wrapper = (ConfirmAppointmentWrapper) convertView.getTag();
        }

        bindView(wrapper,getItem(position),position);
        return convertView;
    }

    private void bindView(final ConfirmAppointmentWrapper wrapper, final SelectedService item,final int position) {
        TextView serDesc = wrapper.getSerDescTextView();
        // There are three text forms. A service named "Date" shows its description and then its
        // tag, service number 0 puts its name before the description, and all others show only the
        // description.
        if(item.getServiceName().equals("Date")){
            serDesc.setText(String.format("%s %s",item.getDesc(),item.getTag()));
        }else if (item.getServiceNo() == 0){
            serDesc.setText(item.getServiceName() + " " +item.getDesc());
        }else{
            serDesc.setText(item.getDesc());
        }
        TextView shopAddr = wrapper.getShopAddrTextView();
        // The line is hidden only when both address and memory size are empty. Otherwise a
        // non-null address wins, with each ", " turned into a line break so "A, B" shows on two
        // lines. Memory size is shown only when the address is null.
        if (StringUtility.isEmptyString(item.getAddress()) && StringUtility.isEmptyString(item.getMemorySize())){
            shopAddr.setVisibility(View.GONE);
        }else {
            shopAddr.setVisibility(View.VISIBLE);
            String address = item.getAddress();
            if (address != null)
                shopAddr.setText(address.replace(", ","\n"));
            else
                shopAddr.setText(item.getMemorySize());
        }
        TextView change = wrapper.getChangeBtn();
        // For service 0 the address is filled only by the handset merge in setDataList, so its
        // change button appears only when a handset entry was folded in.
        if (item.getServiceNo() == 0 && StringUtility.isEmptyString(item.getAddress()))
            change.setVisibility(View.GONE);
        else
            change.setVisibility(View.VISIBLE);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
                    // The parent argument is passed as null; the listener identifies the row by
                    // position and item.
                    mItemClickListener.onItemClick(position,v,null,item);
                }
            }
        });
        ImageView imageView = wrapper.getIcon();
        // Services 0 and 1 load a remote image through Picasso, falling back to the default
        // handset drawable on error; services 2, 3 and 4 use fixed icons.
        switch (item.getServiceNo()){
            case 0:
            case 1:
                Picasso.get().load(item.getImageUrl()).error(R.drawable.default_handset).into(imageView);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icon_location_blue);
                break;
            case 3:
                imageView.setImageResource(R.drawable.icon_ep_calendar);
                break;
            case 4:
                imageView.setImageResource(R.drawable.icon_clock);
                break;
        }
    }

    /**
     * Later calls clear and refill the same list object rather than replacing it, and nothing here
     * notifies the list view, so callers must call notifyDataSetChanged after updating.
     */
    public void setDataList(Map<Integer,SelectedService> selServiceHashMap) {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }

        List<Map.Entry<Integer, SelectedService>> mapEntryList = new ArrayList<Map.Entry<Integer, SelectedService>>(
                selServiceHashMap.entrySet());
        Collections.sort(mapEntryList, new Comparator<Map.Entry<Integer, SelectedService>>() {
            @Override
            public int compare(Map.Entry<Integer, SelectedService> o1, Map.Entry<Integer, SelectedService> o2) {
                // Sorts ascending by key, so keys 2, 0, 1 are visited as 0, 1, 2.
                return o1.getKey() - o2.getKey();
            }
        });
        for (Map.Entry<Integer, SelectedService> item : mapEntryList) {
            // The handset entry is merged into the first entry instead of getting its own row
            if (item.getKey() ==1 && list.size() > 0 ){
                // Key 1 gets its own row only when no smaller key exists. With keys 0, 1 and 2 the
                // rows are 0 and 2, and row 0 gains the handset description, memory size and
                // image. This changes the SelectedService held in the caller's map, because the
                // list holds the map's own values.
                list.get(0).setAddress("Handset: "+item.getValue().getDesc()+" "+item.getValue().getMemorySize());
                list.get(0).setImageUrl(item.getValue().getImageUrl());
            }else {
                list.add(item.getValue());
            }
        }

    }

    /**
     * Callback for the change button; this adapter always passes null as parent.
     */
    public interface ItemClickListener {
        void onItemClick(int position, View view, ViewGroup parent, SelectedService item);
    }
}
