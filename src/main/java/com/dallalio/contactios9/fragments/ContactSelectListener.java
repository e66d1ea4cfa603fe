/*
 * Host callbacks for dialing a number and for acting on a chosen contact entity.
 */
package com.dallalio.contactios9.fragments;

import com.dallalio.contactios9.entities.BaseContactEntity;

public interface ContactSelectListener {
  void onDialRequest(String number, int callback);

  void onContactAction(BaseContactEntity baseContactEntity, int type);
}
