package com.solronex.fragments;

import android.app.Fragment;

/**
 * 所有界面 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
