/*
 * Places a world-map view inside a container and draws a dot for each point in mapPoints. Points
 * and map sizes are in density-independent base units and become pixels through display density
 * and zoomMultiplier. showMapWithAllPoints picks a centre: the only point, the middle of the
 * points' bounding box, or the middle of the map when there are none. adjustMapView then sizes the
 * map and sets its margins so that centre stays in view, redraws the dots and sets both
 * backgrounds by colour mode. With layout transitions on, the listener registered in setViews
 * clears the dots when an animation starts and redraws them when it ends.
 */
package com.cylenia.vpn.utils;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylenia.vpn.R;

import java.util.ArrayList;
import java.util.List;

public class MapViewController {

    public final static String TAG = "MapViewController";
    /**
     * Dot colour modes are read only through dotColor and map colour modes only through mapColor,
     * so the equal numeric values never clash.
     */
    public final static int DOT_COLOR_GREEN = 1;
    public final static int DOT_COLOR_BLUE = 2;
    public final static int MAP_COLOR_GRAY = 1;
    public final static int MAP_COLOR_BLUE = 2;

    /**
     * Base sizes in density-independent units; scaleParameter or scaleParameterNoZoom turns them
     * into pixels.
     */
    public final static int BASE_DOT_SIZE = 6;
    public final static int BASE_MAP_WIDTH = 2334;
    public final static int BASE_MAP_HEIGHT = 1000;

    public Context context;
    public RelativeLayout mapView;
    public RelativeLayout mapContainer;
    /**
     * Current map size in pixels, recomputed from the base size by every adjustMapView that is not
     * skipped.
     */
    public int MAP_WIDTH = BASE_MAP_WIDTH;
    public int MAP_HEIGHT = BASE_MAP_HEIGHT;

    public float zoomMultiplier = 1.0f;
    public int mapColor = MAP_COLOR_GRAY;
    public int dotColor = DOT_COLOR_GREEN;
    public boolean enabledLayoutTransition = false;
    /**
     * Points in base map coordinates, each {x, y}; setMapPoints stores the caller's list itself.
     */
    public List<int[]> mapPoints = new ArrayList<>();

    /**
     * Hides the dots while mapView's margins animate and draws them again at the end of the
     * animation.
     */
    public LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            clearMap();
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            showMapDots();
        }
    };

    /**
     * Holder for map settings; its zero defaults match none of the colour constants.
     */
    public static class MapViewConfig {
        public int mapColor = 0;
        public int dotColor = 0;
        public float zoomLevel = 0.0f;
        public List<int[]> mapPoints = new ArrayList<>();
    }

    /**
     * setViews needs mapView to already carry a LayoutTransition, because it registers the
     * listener on it.
     */
    public MapViewController(Context context, RelativeLayout mapContainer, RelativeLayout mapView) {
        this.context = context;
        setViews(mapContainer, mapView);
    }

    public void setMapPoints(List<int[]> mapPoints) {
        this.mapPoints = mapPoints;
    }

    public void setEnabledLayoutTransition(boolean enabledLayoutTransition) {
        this.enabledLayoutTransition = enabledLayoutTransition;
    }

    public void setMapColor(int mapColor) {
        this.mapColor = mapColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    /**
     * Raises the requested zoom to at least the value at which the scaled map exactly fits the
     * container on its tighter axis. zoomMultiplier is set to 1 first because scaleParameter reads
     * it, so the minimum is measured at zoom 1. Example: density 2, container 1080x1920: 1080/4668
     * ≈ 0.231 and 1920/2000 = 0.96, so a request of 0.1 becomes about 0.231 and 1.5 stays 1.5. The
     * container must already be laid out; a width of 0 gives a minimum of 0.
     */
    public void setZoomMultiplier(float zoomMultiplier) {
        this.zoomMultiplier = 1.0f;
        float mnMul;
        mnMul = Math.min(
                ((float) mapContainer.getWidth() / scaleParameter(BASE_MAP_WIDTH)),
                ((float) mapContainer.getHeight() / scaleParameter(BASE_MAP_HEIGHT))
        );
        this.zoomMultiplier = zoomMultiplier < mnMul ? mnMul : zoomMultiplier;
    }

    /**
     * Registers transitionListener on the LayoutTransition of the view passed in.
     */
    public void setViews(RelativeLayout mapContainer, RelativeLayout mapView) {
        this.mapContainer = mapContainer;
        this.mapView = mapView;
        this.mapView.getLayoutTransition().addTransitionListener(transitionListener);
    }

    public final void clearMap() {
        // Removes every child of mapView, which is where addVpnPoint puts the dots.
        mapView.removeAllViews();
    }

    public final void showMapDots() {
        // Loops over a copy, so it walks a fixed snapshot of the points.
        List<int[]> points = new ArrayList<>(mapPoints);
        for (int i = 0; i < points.size(); i++) {
            addVpnPoint(points.get(i));
        }
    }

    /**
     * true leaves only CHANGING switched on and does not touch CHANGE_APPEARING; false switches
     * off all five types, so margin changes apply at once.
     */
    public final void enableMapTransition(boolean state) {
        if (state) {
            mapView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        } else {
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            mapView.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        }
    }

    public final void adjustMapView(int[] centerPoint) {
        // Skips the whole update while a transition is still running, so an animation in progress
        // is not retargeted.
        if (mapView.getLayoutTransition().isChangingLayout()) {
            return;
        }

        MAP_WIDTH = scaleParameter(BASE_MAP_WIDTH);
        MAP_HEIGHT = scaleParameter(BASE_MAP_HEIGHT);

        // The centre is in base units and is scaled the same way as the map.
        int centerX = scaleParameter(centerPoint[0]);
        int centerY = scaleParameter(centerPoint[1]);

        int mapContainerWidth = mapContainer.getWidth();
        int mapContainerHeight = mapContainer.getHeight();

        //calculate horizontal margins
        int leftMargin;
        int rightMargin;
        // When the map is wider than the container, leftMargin is zero or negative and shifts the
        // map left so centerX lands near the middle of the container. rightMargin takes the
        // remainder, so the margins plus the width always add up to the container width. Example:
        // container 1000, MAP_WIDTH 4668, centerX 3000 gives leftMargin -(3000-500) = -2500 and
        // rightMargin 1000-(4668-2500) = -1168.
        if (mapContainerWidth < MAP_WIDTH) {
            // A centre past the map's right edge lines the map's right edge up with the
            // container's.
            if (centerX > MAP_WIDTH) {
                leftMargin = mapContainerWidth - MAP_WIDTH;
            } else if (centerX > 0) {
                leftMargin =
                        centerX > (mapContainerWidth / 2) ?
                                ((centerX - (mapContainerWidth / 2)) * -1) :
                                0;
            } else {
                // A centre at 0 or less pins the map's left edge to the container's.
                leftMargin = 0;
            }
            rightMargin = mapContainerWidth - (MAP_WIDTH + leftMargin);
        } else {
            // A map no wider than the container is centred with equal margins; integer division
            // drops an odd leftover pixel.
            leftMargin = (mapContainerWidth - MAP_WIDTH) / 2;
            rightMargin = leftMargin;
        }

        //Calculate vertical margins
        int topMargin;
        int bottomMargin;
        // Vertical margins follow the same rules as the horizontal ones, using height, centerY,
        // topMargin and bottomMargin.
        if (mapContainerHeight < MAP_HEIGHT) {
            if (centerY > MAP_HEIGHT) {
                topMargin = mapContainerHeight - MAP_HEIGHT;
            } else if (centerY > 0) {
                topMargin =
                        centerY > (mapContainerHeight / 2) ?
                                ((centerY - (mapContainerHeight / 2)) * -1) :
                                0;
            } else {
                topMargin = 0;
            }
            bottomMargin = mapContainerHeight - (MAP_HEIGHT + topMargin);
        } else {
            topMargin = (mapContainerHeight - MAP_HEIGHT) / 2;
            bottomMargin = topMargin;
        }

        //apply the calculations
        enableMapTransition(enabledLayoutTransition);

        // Edits mapView's existing RelativeLayout.LayoutParams in place. containsChanges compares
        // the new margins with the old ones before they are overwritten, so mapView must sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        boolean containsChanges =
                leftMargin != params.leftMargin
                        || rightMargin != params.rightMargin
                        || topMargin != params.topMargin
                        || bottomMargin != params.bottomMargin;
        params.width = MAP_WIDTH;
        params.height = MAP_HEIGHT;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;

        // Dots are redrawn right away when animation is off or the margins did not move; otherwise
        // transitionListener clears and redraws them around the animation.
        if (!enabledLayoutTransition || !containsChanges) {
            clearMap();
            showMapDots();
        }

        // Any other mapColor value leaves both backgrounds as they were.
        switch (mapColor) {
            case MAP_COLOR_GRAY:
                mapView.setBackground(context.getResources().getDrawable(R.drawable.world_map_gray, context.getTheme()));
                mapContainer.setBackgroundColor(context.getColor(R.color.gray_0));
                break;
            case MAP_COLOR_BLUE:
                mapView.setBackground(context.getResources().getDrawable(R.drawable.world_map_blue, context.getTheme()));

                mapContainer.setBackgroundColor(context.getColor(R.color.secondary_50));
                break;
        }
    }

    /**
     * The dot size ignores zoom, so dots keep one on-screen size while their position follows the
     * zoomed map. Subtracting half the size centres each dot on its point. Example: density 2,
     * zoom 1, point {100, 50} gives dotSize 12, leftMargin 194 and topMargin 94.
     */
    public final void addVpnPoint(int[] point) {
        LinearLayout imageView = new LinearLayout(context);
        imageView.setBackgroundResource(dotColor == DOT_COLOR_BLUE ? R.drawable.blue_map_dot : R.drawable.green_map_dot);
        int dotSize = scaleParameterNoZoom(BASE_DOT_SIZE);
        RelativeLayout.LayoutParams blitParams = new RelativeLayout.LayoutParams(dotSize, dotSize);
        blitParams.leftMargin = scaleParameter(point[0]) - (dotSize / 2);
        blitParams.topMargin = scaleParameter(point[1]) - (dotSize / 2);
        imageView.setLayoutParams(blitParams);
        mapView.addView(imageView);
    }

    public final int scaleParameter(int parameter) {
        // The cast truncates toward zero. Example: 6 at density 2.75 and zoom 1 gives 16.5, which
        // becomes 16.
        return (int) (parameter * context.getResources().getDisplayMetrics().density * zoomMultiplier);
    }

    public final int scaleParameterNoZoom(int parameter) {
        return (int) (parameter * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the middle of the points' bounding box, not their average. Example: {100, 200} and
     * {300, 50} give {200, 125}. An empty list gives (MAX_VALUE + MIN_VALUE) / 2 = -1 / 2 = 0 on
     * both axes.
     */
    public final int[] getCenterPoint() {
        List<int[]> points = new ArrayList<>(mapPoints);
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int i = 0; i < points.size(); i++) {
            minX = Math.min(minX, points.get(i)[0]);
            maxX = Math.max(maxX, points.get(i)[0]);
            minY = Math.min(minY, points.get(i)[1]);
            maxY = Math.max(maxY, points.get(i)[1]);
        }
        return new int[]{((maxX + minX) / 2), ((maxY + minY) / 2)};
    }

    /**
     * The default centre {1167, 500} is half of BASE_MAP_WIDTH and BASE_MAP_HEIGHT, so with no
     * points the map is centred on its middle.
     */
    public synchronized void showMapWithAllPoints() {
        if (mapPoints.size() == 1) {
            adjustMapView(mapPoints.get(0));
        } else if (mapPoints.size() > 1) {
            adjustMapView(getCenterPoint());
        } else {
            adjustMapView(new int[]{1167, 500});
        }
    }

}
