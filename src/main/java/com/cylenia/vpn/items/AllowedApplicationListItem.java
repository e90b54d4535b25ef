/*
 * Plain holder for one installed app in a selectable list: display title, package name, icon and
 * whether it is checked.
 */
package com.cylenia.vpn.items;

import android.graphics.drawable.Drawable;

public class AllowedApplicationListItem
{
    public String title;
    public String appPackage;
    public Drawable icon;
    public boolean checked;

    public AllowedApplicationListItem(String title, String appPackage, Drawable icon, boolean checked)
    {
        this.title = title;
        this.appPackage = appPackage;
        this.icon = icon;
        this.checked = checked;
    }
}
