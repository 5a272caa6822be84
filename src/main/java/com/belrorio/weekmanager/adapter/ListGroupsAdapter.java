/*
 * Binds a list of Group records to list rows that show a name, a description, a template count, an
 * indicator icon and an edit button whose colour reflects whether the group has templates and
 * whether any of them is flagged for today. Each row's edit button gets its own EditListener
 * holding that row's Group. In normal mode a tap opens AddGroupActivity with the group. In sorting
 * mode two taps fill the static fields groupToMove and then groupToReorder on ListGroupsActivity,
 * and each step broadcasts an intent for the activity to act on. getView also writes the row
 * position and template count back into each Group it draws.
 */
package com.belrorio.weekmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorio.weekmanager.AddGroupActivity;
import com.belrorio.weekmanager.ListGroupsActivity;
import com.belrorio.weekmanager.R;
import com.belrorio.weekmanager.dao.GroupDAO;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Group;
import com.belrorio.weekmanager.model.Template;
import com.belrorio.weekmanager.util.DateHelper;
import com.belrorio.weekmanager.util.Globals;

import java.util.List;

public class ListGroupsAdapter extends BaseAdapter {
	
    public static final String TAG = "ListGroupsAdapter";
    /**
     * Held by reference; setItems only swaps the reference, so whoever swaps the list must also
     * trigger the redraw.
     */
    private List<Group> mItems;
    private LayoutInflater mInflater;
    private Context mContext;
	private GroupDAO mGroupDao;
	private TemplateDAO mTemplateDao;
    /**
     * Used to look up drawables and mipmaps by name at runtime through getIdentifier rather than
     * through R constants.
     */
    private Resources res;

    public ListGroupsAdapter(Context context, List<Group> items, GroupDAO groupDao, TemplateDAO templateDao) {
        super();
        setItems(items);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        res = context.getResources();
        mGroupDao = groupDao;
        mTemplateDao = templateDao;
    }

    @Override
    public int getCount() {
        // A null or empty list both give zero rows, so the list shows nothing instead of failing.
        return (getItems() != null && !getItems().isEmpty()) ? getItems().size() : 0;
    }

    @Override
    public Group getItem(int position) {
        return (getItems() != null && !getItems().isEmpty()) ? getItems().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Real rows use the Group's database id; the position fallback only applies when there is
        // no list.
        return (getItems() != null && !getItems().isEmpty()) ? getItems().get(position).getId() : position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: a new row is inflated and its child lookups are cached in the tag
        // once, and a recycled row reads them back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_group, parent, false);
            holder = new ViewHolder();
            holder.tName = convertView.findViewById(R.id.tName);
            holder.tDescription = convertView.findViewById(R.id.tDescription);
            holder.tTemplates = convertView.findViewById(R.id.tTemplates);
            holder.bEdit = convertView.findViewById(R.id.bEdit);
            holder.iIndicator = convertView.findViewById(R.id.iIndicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Group item = getItem(position);
        if (item != null) {
            // Stores the row index in the model, so the Group records where it was last drawn.
            item.setPosition(position);

            holder.tName.setText(item.getName());
            holder.tName.setVisibility(Globals.isValidValue(item.getName()) ? View.VISIBLE : View.GONE);

            holder.tDescription.setText(item.getDescription());
            holder.tDescription.setVisibility(Globals.isValidValue(item.getDescription()) ? View.VISIBLE : View.GONE);

            // Queries the DAO on every bind of the row; for example, 3 templates show "3", while 0
            // shows empty text.
            int totalTemplates = mGroupDao.getTemplatesCount(item);
            holder.tTemplates.setText(totalTemplates > 0 ? String.valueOf(totalTemplates) : "");
            item.setNoTemplates(totalTemplates);
            
            // Looks up the group's templates and checks each against today's weekday; the result
            // only affects the button colour in normal mode.
            boolean availableActivity = isAvailableActivity(item.getId());

            // A fresh listener on each bind keeps a recycled button pointing at the Group now
            // shown in the row, not the one it held before.
            holder.bEdit.setOnClickListener(new EditListener(item));

            // In sorting mode the group already picked to move is amber, every other row is
            // blue-grey, and the edit icon is cleared.
            if (ListGroupsActivity.sortingContext) {
            	if (ListGroupsActivity.groupToMove != null && ListGroupsActivity.groupToMove.getId() == item.getId())
            		holder.bEdit.setBackgroundResource(res.getIdentifier("amber_700_square_drawable", "drawable", mContext.getPackageName()));
            	else
            		holder.bEdit.setBackgroundResource(res.getIdentifier("blue_grey_700_square_drawable", "drawable", mContext.getPackageName()));
            	holder.bEdit.setImageResource(android.R.color.transparent);
            }
            else {
            	// In normal mode the background comes from the template count and today's
            	// availability, as mapped in getIndicatorBackgroundResource.
            	holder.bEdit.setBackgroundResource(getIndicatorBackgroundResource(availableActivity, totalTemplates, mContext));
                holder.bEdit.setImageResource(res.getIdentifier("ic_edit_white_18dp", "mipmap", mContext.getPackageName()));
            }
            // Keeps the button from taking focus, which in a ListView row would stop the row
            // itself from receiving item clicks.
            holder.bEdit.setFocusable(false);
            
            holder.iIndicator.setImageResource(getIndicatorImageResource(totalTemplates, mContext));
        }

        return convertView;
    }

    public List<Group> getItems() {
        return mItems;
    }

    public void setItems(List<Group> items) {
        mItems = items;
    }
    
    /**
     * With templates, green means available today and red means not; with zero templates it is
     * blue whatever available says. A lookup that throws leaves 0.
     */
    public int getIndicatorBackgroundResource(boolean available, int totalTemplates, Context context) {
    	int iconID = 0;
        try {
        	String name = totalTemplates > 0 ? (available ? "green_700_square_drawable" : "red_700_square_drawable") : "blue_700_square_drawable";
            iconID = res.getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconID;
    }
    
    /**
     * An arrow when the group has templates, a plus icon when it has none.
     */
    public int getIndicatorImageResource(int totalTemplates, Context context) {
    	int iconID = 0;
        try {
        	String name = totalTemplates > 0 ? "ic_keyboard_arrow_right_black_18dp" : "ic_add_black_18dp";
            iconID = res.getIdentifier(name, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconID;
    }
    
    /**
     * Stops at the first template that DateHelper.isDayOfWeek accepts for today; a null or empty
     * list, or any exception, gives false.
     */
    public boolean isAvailableActivity(long groupId) {
    	boolean validTemplate = false;
        try {
        	List<Template> items = mTemplateDao.getTemplatesOfGroup(groupId);
            int day = DateHelper.getDayOfWeek();
            if (items != null && !items.isEmpty()) {
	            for (Template tem : items) {
	                if (DateHelper.isDayOfWeek(tem, day)) {
	                	validTemplate = true;
	                    break;
	                }
	            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return validTemplate;
    }

	private final class EditListener implements View.OnClickListener {
		
        private final Group parent;

        private EditListener(Group parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
        	if (v.getId() == R.id.bEdit) {
	        	if (ListGroupsActivity.sortingContext) {
	        		// The first tap in sorting mode picks the group to move; the second tap, on a
	        		// different group, picks the target. While groupToReorder is set, further taps
	        		// do nothing.
	        		if (ListGroupsActivity.groupToMove == null) {
	        			ListGroupsActivity.groupToMove = parent;
	        			Intent send = new Intent();
	        			send.setAction("com.belrorio.weekmanager.GROUP_TO_MOVE_SELECTED");
	        			mContext.sendBroadcast(send);
	        		} else {
	        			if (ListGroupsActivity.groupToReorder == null) {
		        			// Compares by id, so tapping the group already picked shows a toast
		        			// instead of broadcasting.
		        			if (parent.getId() != ListGroupsActivity.groupToMove.getId()) {
		            			ListGroupsActivity.groupToReorder = parent;
		            			Intent send = new Intent();
		            			send.setAction("com.belrorio.weekmanager.GROUPS_SORTING_CHANGED");
		            			mContext.sendBroadcast(send);
		        			} else
		        				Globals.showToastMessage(Globals.getStringFromResources(R.string.select_different_position, mContext), mContext);
	        			}
	        		}
	        	} else {
	        		// Edit mode passes the Group itself, the current row count and the index from
	        		// ListGroupsActivity.getNextListIndex to AddGroupActivity.
	        		Bundle bundle = new Bundle();
	        		bundle.putSerializable("group", parent);
	        		bundle.putInt("extra_list_size", getCount());
	        		bundle.putLong("extra_list_index", ListGroupsActivity.getNextListIndex(getItems()));
					// FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is not an
					// Activity.
					Globals.startGenericActivity(mContext, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, AddGroupActivity.class);
	        	}
        	}            
        }
    }

	/**
	 * Caches the row's child views so getView does not repeat findViewById on reuse.
	 */
	class ViewHolder {
        TextView tName, tDescription;
        TextView tTemplates;
        ImageView iIndicator;
        ImageButton bEdit;
    }
}
