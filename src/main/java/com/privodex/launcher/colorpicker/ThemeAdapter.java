/*
 * Renders theme entries as single-line text cells with the theme icon above the label, sized by
 * the owning ThemeDialog's iconSize and coloured by whether the entry is current.
 */
package com.privodex.launcher.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privodex.launcher.theme.AppEntry;

import java.util.List;

class ThemeAdapter extends ArrayAdapter<AppEntry>
{
  final ThemeDialog owner;

  public ThemeAdapter(ThemeDialog paramThemeDialog, Context paramContext, int paramInt, List<AppEntry> paramList)
  {
    super(paramContext, paramInt, paramList);
    this.owner = paramThemeDialog;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    TextView localTextView;
    // A recycled view is reused without resetting its gravity, since only newly created views
    // receive it.
    if (paramView != null)
    {
      localTextView = (TextView)paramView;
    }
    else
    {
      localTextView = new TextView(getContext());
      localTextView.setGravity(17);
    }
    AppEntry localAppEntry = (AppEntry)getItem(paramInt);
    localTextView.setSingleLine(true);
    localTextView.setText(localAppEntry.label);
    // setCompoundDrawables draws with the drawable's existing bounds, so they are set first; the
    // entry's icon object is resized on every bind.
    localAppEntry.icon.setBounds(0, 0, this.owner.iconSize, this.owner.iconSize);
    localTextView.setCompoundDrawables(null, localAppEntry.icon, null, null);
    // the current theme is highlighted, the others are white
    localTextView.setTextColor(localAppEntry.isCurrent ? -13388315 : -1);
    return localTextView;
  }
}
