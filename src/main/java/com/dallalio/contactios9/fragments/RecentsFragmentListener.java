/*
 * Host callback for acting on a recent entry, given an action type.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.BaseContactEntity;

public interface RecentsFragmentListener {
  void onContactAction(BaseContactEntity baseContactEntity, int type);
}
