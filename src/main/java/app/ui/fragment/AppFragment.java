/*
 * The same fragment base as BaseFragment, under the name ProfileFragment extends.
 */
package app.ui.fragment;

import common.android.library.ui.fragment.BaseFragment;

public class AppFragment extends BaseFragment {
}
