/*
 * Interface the settings host must implement; it declares no methods.
 */
package com.dallalio.contactios9.fragments;

public interface SettingsInteractionListener {
}
