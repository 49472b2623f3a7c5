/*
 * Lists privacy categories as collapsible rows: each shows a head label, a category icon chosen
 * from that label, and a description panel that a tap on the header opens or closes. Bind resets
 * the panel to hidden and sets the arrow from that state; the click listener then flips the
 * visibility and the arrow together. Expanded state lives only in the views, not in groupList, so
 * a row that is bound again comes back collapsed.
 */
package com.elvalio.reveantivirus.privacyadvisor.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.List;

public class PrivacyGroupAdapter extends RecyclerView.Adapter<PrivacyGroupAdapter.ViewHolder> {

	/**
	 * These are the display labels the head switch matches against; a group whose head equals none
	 * of them gets the default icon.
	 */
	public static final String wallpaperHead = "Wallpaper";
	public static final String systemToolHead = "System Tools";
	public static final String mediaHead = "Photos & Videos";                      
	public static final String developmentHead = "Development";                
	public static final String audioHead = "Audio";                         
	public static final String accountHead = "Accounts";                             
	public static final String syncHead = "Sync";
	public static final String batteryHead = "Battery";
	public static final String locationHead = "Location";
	public static final String messageHead = "Messages";
	public static final String phoneHead = "Phone"; 
	public static final String storageHead = "Storage";
	public static final String networkHead = "Network";
	public static final String otherHead = "Others";
	public static final String bluetoothHead = "Bluetooth";
	public static final String hardwareHead = "Hardware";
	public static final String personalHead = "Personal Info";	
	
	
	

	/**
	 * Every position gets its own view type, so RecyclerView never hands a holder bound at one
	 * position to a different position, and it creates a separate holder per row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	
	/**
	 * Looks up each view once by id when the holder is created, so binds avoid repeated
	 * findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
	     public TextView head;
	     public TextView description;
	     public ImageView icon;
	     public RelativeLayout headBackground;
	     LinearLayout descBackground;
	     Button arrow;
	     public ViewHolder(View v) {
	         super(v); 
	         head =  v.findViewById(R.id.groupHead);
	         arrow = v.findViewById(R.id.arrow);
	         description =  v.findViewById(R.id.groupDesc);
	         icon =  v.findViewById(R.id.groupIcon);
	         headBackground =  v.findViewById(R.id.headBackground);
	         descBackground =  v.findViewById(R.id.descBackground);
	     }
	 }

    /**
     * Read by reference on every bind and count; changes made by the caller show only after a
     * notify call.
     */
    private List<PrivacyGroupDTO> groupList;

    /**
     * Used only to load drawables; inflation uses the parent's context instead.
     */
    Context context;
	
    public PrivacyGroupAdapter(Context context, List<PrivacyGroupDTO> groupList) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the item's root element are not
        // applied at inflation.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_group_item, null);
         
        ViewHolder vh = new ViewHolder(v); 
        return vh;
    }
    
   
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
      
       viewHolder.head.setText(groupList.get(position).getHead());
       viewHolder.description.setText(groupList.get(position).getDesc());
       // Hidden on every bind, so the arrow check below always finds GONE and shows the down
       // arrow.
       viewHolder.descBackground.setVisibility(View.GONE);
       // Switching on a String calls equals on the head, so a null head throws
       // NullPointerException, and an unmatched label falls to default. For example, Phone and
       // Hardware both get p_mobile_head, and Accounts and Personal Info both get p_account_head.
       switch (groupList.get(position).getHead()) {
	case accountHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_account_head)));
		break;						
	case systemToolHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_system_icon)));
		break;
	case wallpaperHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_other_icon)));
		break;						
	case mediaHead:
		// no icon is set for this group
		break;
	case developmentHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_other_icon)));
		break;
	case syncHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_other_icon)));
		break;
	case batteryHead:
		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_battery_head)));
		break;
    case locationHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_loc_head)));
   		break;
    case messageHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_message_head)));
   		break;
    case phoneHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_mobile_head)));
   		break;
    case storageHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_storage_icon)));
   		break;
    case networkHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_network_head)));
   		break;
    case otherHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_other_icon)));
   		break;
    case bluetoothHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_bluetooth_head)));
   		break;
    case hardwareHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_mobile_head)));
   		break;
    case personalHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_account_head)));
   		break;
    case audioHead:
   		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_audio_head)));
   		break;
    default:
       		viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.p_other_icon)));
       		break;
}   
       Utils.sop("descBackground=="+(viewHolder.descBackground.getVisibility() == View.GONE));
     	  // Keeps the arrow in step with the panel: down when it is hidden, up when it is shown.
     	  if(viewHolder.descBackground.getVisibility() == View.GONE)
     	   viewHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.header_down_arrow)));    	  
     	  else viewHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.header_up_arrow)));
     	
     	  // The listener closes over this holder, so it always acts on the views of the row it was
     	  // bound to; a later bind replaces it.
     	  viewHolder.headBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle the description and the arrow
				if(viewHolder.descBackground.getVisibility() == View.VISIBLE){
					viewHolder.descBackground.setVisibility(View.GONE);
					viewHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.header_down_arrow)));
				}
				else {
					viewHolder.descBackground.setVisibility(View.VISIBLE);
					viewHolder.arrow.setBackgroundDrawable(context.getResources().getDrawable((R.drawable.header_up_arrow)));
				}
				
			}
		});
    }
    
   
    @Override
    public int getItemCount() {
        return groupList.size();
    }
    
    public long getItemId(int position) {
		return position;
	}
}
