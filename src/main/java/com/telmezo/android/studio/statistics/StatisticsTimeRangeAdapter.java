/*
 * A dropdown adapter that offers three statistics time ranges: last 7 days, last 4 weeks and last
 * 6 months. It uses a custom layout for the selected item and the platform spinner layout for the
 * open list. Both views get the same capitalized, localized label, read from the context passed to
 * the constructor.
 */
package com.telmezo.android.studio.statistics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.lists.DropdownListViewAdapter;
import com.telmezo.lib.util.StringUtil;

import java.util.ArrayList;

/**
 * Dropdown adapter for the statistics time ranges.
 */
public class StatisticsTimeRangeAdapter extends DropdownListViewAdapter<StatisticsTimeRange> {
  /**
   * This context is used only to look up the localized range labels.
   */
  protected Context _context;
  
  public StatisticsTimeRangeAdapter(Context context) {
    super();
    
    _context = context;
    
    // Items appear in the order they are added here, from the shortest range to the longest.
    ArrayList<StatisticsTimeRange> ranges = new ArrayList<StatisticsTimeRange>();
    ranges.add(StatisticsTimeRange.LAST_7_DAYS);
    ranges.add(StatisticsTimeRange.LAST_4_WEEKS);
    ranges.add(StatisticsTimeRange.LAST_6_MONTHS);
    
    add(ranges);
  }
  
  @Override
  protected long _getItemId(StatisticsTimeRange item) {
    // The enum ordinal gives each range a fixed id that does not change with the item's position
    // in the list.
    return item.ordinal();
  }
  
  @Override
  protected int _getResource(StatisticsTimeRange item) {
    return R.layout.actionbar_statistics_item;
  }
  
  @Override
  protected int _getDropdownResource(StatisticsTimeRange item) {
    return android.R.layout.simple_spinner_dropdown_item;
  }
  
  @Override
  protected void _hydrateView(StatisticsTimeRange item, View view) {
    // This cast requires both item layouts to have a TextView as their root; the platform spinner
    // dropdown item is a CheckedTextView.
    TextView text = (TextView)view;
    text.setText(StringUtil.capitalize(_getRangeDescription(item)));
  }
  
  private String _getRangeDescription(StatisticsTimeRange range) {
    String description;
    
    switch (range) {
      case LAST_7_DAYS:
        description = _context.getString(R.string.statistics_range_last7days);
        break;
      
      case LAST_4_WEEKS:
        description = _context.getString(R.string.statistics_range_last4weeks);
        break;
      
      case LAST_6_MONTHS:
        description = _context.getString(R.string.statistics_range_last6months);
        break;
        
      default:
        // Any range without a label here shows as empty text.
        description = "";
    }
    
    return description;
  }

  @Override
  protected void _hydrateDropdownView(StatisticsTimeRange item, View view) {
    // The open list uses the same labels as the selected item.
    _hydrateView(item, view);
  }
}
