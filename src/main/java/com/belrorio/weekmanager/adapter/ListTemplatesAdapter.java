/*
 * Binds Template records to list rows that show name, description and text, an optional time span,
 * seven weekday labels, an edit button and a favourite toggle. Colours, weights and alpha are
 * judged against today's Calendar weekday and, for the time span, against DateHelper's range
 * checks. Like the group list, the edit button either opens AddTemplateActivity or, in sorting
 * mode, fills the static fields templateToMove and then templateToReorder on
 * ListTemplatesActivity, broadcasting at each step. The favourite button flips the flag in the
 * database through TemplateDAO. It then broadcasts FAVORITE_STATUS_CHANGED with the new value and
 * the row position.
 */
package com.belrorio.weekmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrorio.weekmanager.AddTemplateActivity;
import com.belrorio.weekmanager.ListTemplatesActivity;
import com.belrorio.weekmanager.R;
import com.belrorio.weekmanager.dao.DBHelper;
import com.belrorio.weekmanager.dao.TemplateDAO;
import com.belrorio.weekmanager.model.Template;
import com.belrorio.weekmanager.util.DateHelper;
import com.belrorio.weekmanager.util.Globals;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class ListTemplatesAdapter extends BaseAdapter {
	
    public static final String TAG = "ListTemplatesAdapter";
    /**
     * Held by reference; setItems swaps it without redrawing the list.
     */
    private List<Template> mItems;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Used only by FavoriteListener to write the favourite column.
     */
    private TemplateDAO mTemplateDao;
    /**
     * Used for colours, day-name strings and runtime lookups of resource ids by name.
     */
    private Resources res;

    public ListTemplatesAdapter(Context context, List<Template> items, TemplateDAO templateDao) {
        super();
        setItems(items);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        res = context.getResources();
        mTemplateDao = templateDao;
    }

    @Override
    public int getCount() {
        // A null or empty list both count as zero rows.
        return (getItems() != null && !getItems().isEmpty()) ? getItems().size() : 0;
    }

    @Override
    public Template getItem(int position) {
        return (getItems() != null && !getItems().isEmpty()) ? getItems().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the template's database id, falling back to the position only when there is no
        // list.
        return (getItems() != null && !getItems().isEmpty()) ? getItems().get(position).getId() : position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: child lookups happen once per inflated row and are reused from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_template, parent, false);
            holder = new ViewHolder();
            holder.tName = convertView.findViewById(R.id.tName);
            holder.tDescription = convertView.findViewById(R.id.tDescription);
            holder.tText = convertView.findViewById(R.id.tText);
            holder.tTimes = convertView.findViewById(R.id.tTimes);
            holder.tMonday = convertView.findViewById(R.id.tMonday);
            holder.tTuesday = convertView.findViewById(R.id.tTuesday);
            holder.tWednesday = convertView.findViewById(R.id.tWednesday);
            holder.tThursday = convertView.findViewById(R.id.tThursday);
            holder.tFriday = convertView.findViewById(R.id.tFriday);
            holder.tSaturday = convertView.findViewById(R.id.tSaturday);
            holder.tSunday = convertView.findViewById(R.id.tSunday);
            holder.bEdit = convertView.findViewById(R.id.bEdit);
            holder.bFavorite = convertView.findViewById(R.id.bFavorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Template item = getItem(position);
        if (item != null) {
            // Records the row index in the Template as it is drawn.
            item.setPosition(position);

            holder.tName.setText(item.getName());
            holder.tName.setVisibility(Globals.isValidValue(item.getName()) ? View.VISIBLE : View.GONE);

            holder.tDescription.setText(item.getDescription());
            holder.tDescription.setVisibility(Globals.isValidValue(item.getDescription()) ? View.VISIBLE : View.GONE);

            holder.tText.setText(item.getText());
            holder.tText.setVisibility(Globals.isValidValue(item.getText()) ? View.VISIBLE : View.GONE);

            // DateHelper.getDayOfWeek gives today as a Calendar weekday constant, such as Calendar.MONDAY.
            int day = DateHelper.getDayOfWeek();
            // True when the template's flag for today's weekday is accepted by
            // DateHelper.isDayOfWeek.
            boolean validDay = DateHelper.isDayOfWeek(item, day);
            boolean validRange = isValidRange(item, mContext);
            // The time text is green only when both hold; for example, a template set for today
            // whose window fails the range check still shows red times.
            boolean validDayAndRange = validDay && validRange;

            // A time of 0 means unset. Start only gives just the start time, both give "start -
            // end", end only gives text beginning with " - ", and neither leaves "" so the view is
            // hidden.
            String customTimes = "";
            if (item.getTimeStart() != 0)
            	customTimes = DateHelper.getTime(item.getTimeStart(), DateFormat.SHORT);
            if (item.getTimeEnd() != 0)
            	customTimes += " - " + DateHelper.getTime(item.getTimeEnd(), DateFormat.SHORT);
            holder.tTimes.setText(customTimes);
            holder.tTimes.setTextColor(getTimesTextColor(validDayAndRange));
            holder.tTimes.setVisibility(Globals.isValidValue(customTimes) ? View.VISIBLE : View.GONE);

            holder.tMonday.setText(DateHelper.getDayOfWeekName("monday", 0, res.getString(R.string.monday)));
            holder.tMonday.setTextColor(getDayOfWeekTextColor(item.getMonday(), Calendar.MONDAY, day, mContext));
            holder.tMonday.setTypeface(getDayOfWeekTypeFace(Calendar.MONDAY == day));
            // Each of the seven labels follows one pattern: colour from the flag and today, bold
            // only for today, full alpha only when the flag is exactly 1. Any other flag value
            // draws at half alpha.
            holder.tMonday.setAlpha(item.getMonday() == 1 ? 1.0f : 0.5f);

            holder.tTuesday.setText(DateHelper.getDayOfWeekName("tuesday", 0, res.getString(R.string.tuesday)));
            holder.tTuesday.setTextColor(getDayOfWeekTextColor(item.getTuesday(), Calendar.TUESDAY, day, mContext));
            holder.tTuesday.setTypeface(getDayOfWeekTypeFace(Calendar.TUESDAY == day));
            holder.tTuesday.setAlpha(item.getTuesday() == 1 ? 1.0f : 0.5f);

            holder.tWednesday.setText(DateHelper.getDayOfWeekName("wednesday", 0, res.getString(R.string.wednesday)));
            holder.tWednesday.setTextColor(getDayOfWeekTextColor(item.getWednesday(), Calendar.WEDNESDAY, day, mContext));
            holder.tWednesday.setTypeface(getDayOfWeekTypeFace(Calendar.WEDNESDAY == day));
            holder.tWednesday.setAlpha(item.getWednesday() == 1 ? 1.0f : 0.5f);

            holder.tThursday.setText(DateHelper.getDayOfWeekName("thursday", 0, res.getString(R.string.thursday)));
            holder.tThursday.setTextColor(getDayOfWeekTextColor(item.getThursday(), Calendar.THURSDAY, day, mContext));
            holder.tThursday.setTypeface(getDayOfWeekTypeFace(Calendar.THURSDAY == day));
            holder.tThursday.setAlpha(item.getThursday() == 1 ? 1.0f : 0.5f);

            holder.tFriday.setText(DateHelper.getDayOfWeekName("friday", 0, res.getString(R.string.friday)));
            holder.tFriday.setTextColor(getDayOfWeekTextColor(item.getFriday(), Calendar.FRIDAY, day, mContext));
            holder.tFriday.setTypeface(getDayOfWeekTypeFace(Calendar.FRIDAY == day));
            holder.tFriday.setAlpha(item.getFriday() == 1 ? 1.0f : 0.5f);

            holder.tSaturday.setText(DateHelper.getDayOfWeekName("saturday", 0, res.getString(R.string.saturday)));
            holder.tSaturday.setTextColor(getDayOfWeekTextColor(item.getSaturday(), Calendar.SATURDAY, day, mContext));
            holder.tSaturday.setTypeface(getDayOfWeekTypeFace(Calendar.SATURDAY == day));
            holder.tSaturday.setAlpha(item.getSaturday() == 1 ? 1.0f : 0.5f);

            holder.tSunday.setText(DateHelper.getDayOfWeekName("sunday", 0, res.getString(R.string.sunday)));
            // Sunday is Calendar's first day even though it is drawn last.
            holder.tSunday.setTextColor(getDayOfWeekTextColor(item.getSunday(), Calendar.SUNDAY, day, mContext));
            holder.tSunday.setTypeface(getDayOfWeekTypeFace(Calendar.SUNDAY == day));
            holder.tSunday.setAlpha(item.getSunday() == 1 ? 1.0f : 0.5f);
            
            // A fresh listener per bind keeps a recycled button tied to the template now in the
            // row.
            holder.bEdit.setOnClickListener(new EditListener(item));
            
            // In sorting mode the template picked to move is amber, the others are blue-grey, and
            // the edit icon is cleared.
            if (ListTemplatesActivity.sortingContext) {
            	if (ListTemplatesActivity.templateToMove != null && ListTemplatesActivity.templateToMove.getId() == item.getId())
            		holder.bEdit.setBackgroundResource(res.getIdentifier("amber_500_circle_drawable", "drawable", mContext.getPackageName()));
            	else
            		holder.bEdit.setBackgroundResource(res.getIdentifier("blue_grey_500_circle_drawable", "drawable", mContext.getPackageName()));
            	holder.bEdit.setImageResource(android.R.color.transparent);
            }
            else {
            	// Outside sorting mode the circle reflects only the day flag, green for today and
            	// red otherwise; the time window does not affect it.
            	holder.bEdit.setBackgroundResource(getIndicatorBackgroundResource(validDay, mContext));
                holder.bEdit.setImageResource(res.getIdentifier("ic_edit_white_18dp", "mipmap", mContext.getPackageName()));
            }
            holder.bEdit.setFocusable(false);
            
            // Captures the row index at bind time, which is the value later sent in the broadcast.
            holder.bFavorite.setOnClickListener(new FavoriteListener(item, position));
            holder.bFavorite.setImageResource(getFavoriteImageResource(item.getFavorite(), mContext));
            holder.bFavorite.setAlpha(item.getFavorite() == 1 ? 1.0f : 0.5f);
            // Stops the button taking focus from the row, so the row's own item clicks still work.
            holder.bFavorite.setFocusable(false);
        }

        return convertView;
    }

    public List<Template> getItems() {
        return mItems;
    }

    public void setItems(List<Template> items) {
        mItems = items;
    }

    /**
     * Bold marks today's label, and every other day uses the default face.
     */
    public Typeface getDayOfWeekTypeFace(boolean currentDay) {
        Typeface typeFace;
        if (currentDay)
            typeFace = Typeface.DEFAULT_BOLD;
        else
            typeFace = Typeface.DEFAULT;
        return typeFace;
    }

    /**
     * selected is the template's 0/1 flag for dayOfWeek, and today is today's weekday. Today and
     * set gives green, today and unset gives red, and another set day gives light blue. Everything
     * else, including a flag other than 0 or 1, gives blue-grey. An exception leaves 0, which is
     * fully transparent.
     */
    public int getDayOfWeekTextColor(int selected, int dayOfWeek, int today, Context context) {
        int color = 0;
        try {
        	// The two checks for today come first, so today's label is green or red and never
        	// light blue.
        	if (dayOfWeek == today && selected == 1)
        		color = res.getColor(R.color.green_500);
        	else if (dayOfWeek == today && selected == 0)
        		color = res.getColor(R.color.red_500);
        	else if (selected == 1)
        		color = res.getColor(R.color.light_blue_500);
        	else
        		color = res.getColor(R.color.blue_grey_200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }
    
    /**
     * A template with no start time is always in range, even if it has an end time; for example,
     * start 0 and end 17:00 gives true. An exception gives false.
     */
    public boolean isValidRange(Template template, Context context) {
    	boolean validRange = false;
        try {
            // Plage horaire, avec début et fin
            if (template.getTimeStart() != 0 && template.getTimeEnd() != 0)
            	validRange = DateHelper.validRange(context, template.getTimeStart(), template.getTimeEnd());
            // Début seulement
            else if (template.getTimeStart() != 0)
            	validRange = DateHelper.timeNotReached(context, template.getTimeStart());
            // Sans début
            else
            	validRange = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return validRange;
    }
    
    /**
     * Green when the template is flagged for today, red otherwise; a lookup that throws leaves 0.
     */
    public int getIndicatorBackgroundResource(boolean isCurrentDay, Context context) {
    	int iconID = 0;
        try {
        	String name = isCurrentDay ? "green_500_circle_drawable" : "red_500_circle_drawable";
            iconID = res.getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconID;
    }
    
    /**
     * Green for a valid day and range, red otherwise; a throw leaves 0, which draws the text fully
     * transparent.
     */
    public int getTimesTextColor(boolean validRange) {
        int color = 0;
        try {
        	color = validRange ? res.getColor(R.color.green_500) : res.getColor(R.color.red_500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }
    
    /**
     * Only a flag of exactly 1 gives the filled star; every other value gives the outline.
     */
    public int getFavoriteImageResource(int isFavorite, Context context) {
    	int iconID = 0;
        try {
        	String name = isFavorite == 1 ? "ic_star_black_18dp" : "ic_star_border_black_18dp";
            iconID = res.getIdentifier(name, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconID;
    }

	/**
	 * Holds the row's views, including one label per weekday, so rebinding skips findViewById.
	 */
	class ViewHolder {
        TextView tName, tDescription;
        TextView tText;
        TextView tTimes;
        TextView tMonday;
        TextView tTuesday;
        TextView tWednesday;
        TextView tThursday;
        TextView tFriday;
        TextView tSaturday;
        TextView tSunday;
        ImageButton bEdit;
        ImageButton bFavorite;
    }

	/**
	 * Holds the template of the row whose edit button was bound.
	 */
	private final class EditListener implements View.OnClickListener {
		
        private final Template parent;

        private EditListener(Template parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
        	if (v.getId() == R.id.bEdit) {
	        	if (ListTemplatesActivity.sortingContext) {
	        		// The first tap picks the template to move; a second tap on a different
	        		// template sets the target and broadcasts. Tapping the same one again shows a
	        		// toast, and while templateToReorder is set, taps do nothing.
	        		if (ListTemplatesActivity.templateToMove == null) {
	        			ListTemplatesActivity.templateToMove = parent;
	        			Intent send = new Intent();
	        			send.setAction("com.belrorio.weekmanager.TEMPLATE_TO_MOVE_SELECTED");
	        			mContext.sendBroadcast(send);
	        		} else {
	        			if (ListTemplatesActivity.templateToReorder == null) {
		        			if (parent.getId() != ListTemplatesActivity.templateToMove.getId()) {
		            			ListTemplatesActivity.templateToReorder = parent;
		            			Intent send = new Intent();
		            			send.setAction("com.belrorio.weekmanager.TEMPLATES_SORTING_CHANGED");
		            			mContext.sendBroadcast(send);
		        			} else
		        				Globals.showToastMessage(Globals.getStringFromResources(R.string.select_different_position, mContext), mContext);
	        			}
	        		}
	        	} else {
	        		Bundle bundle = new Bundle();
	        		bundle.putSerializable("template", parent);
	            	// The template must carry a non-null group here, or getId throws a
	            	// NullPointerException before the activity starts.
	            	bundle.putLong("extra_key_selected_group_id", parent.getGroup().getId());
	            	bundle.putString("extra_key_selected_group_name", parent.getGroup().getName());
	            	bundle.putInt("extra_list_size", getCount());
	            	// Passes the row count and ListTemplatesActivity's next index so the edit
	            	// screen knows the list's size and position data.
	            	bundle.putLong("extra_list_index", ListTemplatesActivity.getNextListIndex(getItems()));
					Globals.startGenericActivity(mContext, bundle, Intent.FLAG_ACTIVITY_NEW_TASK, AddTemplateActivity.class);
	        	}
        	}
        }
    }
	
	/**
	 * Holds the template and the row position captured when its favourite button was bound.
	 */
	private final class FavoriteListener implements View.OnClickListener {
		
        private final Template parent;
        private final int position;

        private FavoriteListener(Template parent, int position) {
            this.parent = parent;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        	if (v.getId() == R.id.bFavorite) {
                // Toggles from the in-memory value: 1 becomes 0, and any other value, such as 0 or
                // 2, becomes 1.
                int favorite = parent.getFavorite() == 1 ? 0 : 1;
                // Writes the new flag to the favourite column of that template's row; the Template
                // object in the list keeps its old value.
                mTemplateDao.updateTemplate(favorite, parent.getId(), DBHelper.COLUMN_TEMPLATE_FAVORITE);

                // The toast follows the new value, so a 1 reports "added" and a 0 reports
                // "removed".
                String message = favorite == 0 ? res.getString(R.string.removed_from_favorites) : res.getString(R.string.added_to_favorites);
                Globals.showToastMessage(message, mContext);

            	Intent send = new Intent();
    			send.setAction("com.belrorio.weekmanager.FAVORITE_STATUS_CHANGED");
    			// The broadcast carries the new flag and the bind-time position so a receiver can
    			// find the affected row.
    			send.putExtra("FAVORITE_STATUS", favorite);
    			send.putExtra("POSITION", position);
    			mContext.sendBroadcast(send);
        	}            
        }
    }
}
