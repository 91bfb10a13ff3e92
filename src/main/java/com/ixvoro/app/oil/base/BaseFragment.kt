/*
 * Empty fragment base that MvpFragment extends; it adds no behaviour.
 */
package com.ixvoro.app.oil.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

}
