package com.example.kulangxiaoyu.fragment;

import android.support.v4.app.Fragment;

/**
 * Common superclass of the app's fragments. The fragments inflate and hold their own views, so it
 * adds nothing to the support Fragment.
 */
public class BaseFragment extends Fragment {
}
