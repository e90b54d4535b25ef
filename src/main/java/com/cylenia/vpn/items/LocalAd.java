/*
 * Holds the settings of one ad: link, type, source, orientation, size, background color and a skip
 * delay. skip is stored as given and multiplied by 1000 when read, so getSkip and getSkipTimeStamp
 * return milliseconds. width and height start at 0 and backgroundColor at an empty string.
 */
package com.cylenia.vpn.items;

public class LocalAd {
    public String link;
    public String type;
    public long skip;
    public String source;
    public String orientation;
    public int width = 0;
    public int height = 0;
    public String backgroundColor = "";

    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getHeight()
    {
        return height;
    }

    public String getLink()
    {
        return link;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public long getSkip()
    {
        // A skip of 5 returns 5000.
        return skip * 1000;
    }

    public long getSkipTimeStamp()
    {
        // Returns the current time in milliseconds plus the delay, so skip 5 gives now + 5000. A
        // zero or negative skip returns 0.
        long skipTimeStamp = 0;

        if(skip > 0)
            skipTimeStamp = System.currentTimeMillis() + (skip * 1000);

        return skipTimeStamp;
    }

    public String getSource()
    {
        return source;
    }

    public String getType()
    {
        return type;
    }

    public int getWidth()
    {
        return width;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setSkip(long skip) {
        this.skip = skip;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Includes all eight fields, with the raw skip value rather than the scaled one.
        return "LocalAd{" +
                "link='" + link + '\'' +
                ", type='" + type + '\'' +
                ", skip=" + skip +
                ", source='" + source + '\'' +
                ", orientation='" + orientation + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", backgroundColor='" + backgroundColor + '\'' +
                '}';
    }
}
