package es.norvenor.app;

import android.support.v4.widget.DrawerLayout;

public class DrawerLayoutListener extends DrawerLayout.SimpleDrawerListener {
}
