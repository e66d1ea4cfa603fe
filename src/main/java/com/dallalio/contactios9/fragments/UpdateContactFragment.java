/*
 * Edit screen for one contact, recent entry or favorite, created through newInstance with the
 * entity and a mode. initViews wires the buttons and helper listeners, and initData fills the form
 * and the avatar, which requires the views to exist already. The avatar state lives in three
 * fields shared with the helper classes: avatarBitmap for a photo picked from the gallery,
 * pathBitmap for one loaded from an existing path, and photoPath for the path saved with the
 * contact. Done validates the form, updates the contact store and the matching AppState list, and
 * then runs SaveContactTask for the photo. Cancel, a completed Done and the delete confirmation
 * each end by calling the host's ContactEditListener.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.BaseContactEntity;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.utils.BitmapHelper;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.ContactUtils;
import com.dallalio.contactios9.utils.FileUtils;
import com.dallalio.contactios9.utils.ToastHelper;
import com.dallalio.contactios9.views.widgets.TextviewNormalIP;

import de.hdodenhof.circleimageview.CircleImageView;

public class UpdateContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Photo picked from the gallery in setPhotoFromUri. While it is non-null, SaveContactTask
     * writes it to the contact.
     */
    Bitmap avatarBitmap = null;
    /**
     * Photo decoded from the contact's existing path in setPhotoFromPath. While it is non-null,
     * the name watcher leaves the title letter alone and Done keeps the stored photo.
     */
    Bitmap pathBitmap = null;
    /**
     * Chooses what Done and delete update: 2 writes into AppState.contacts, 1 writes into
     * AppState.recents, and 0 only updates a stored favorite.
     */
    int mode;
    BaseContactEntity contact;
    /**
     * Shown while Done saves. It is dismissed on a validation error, on a failed update, or by
     * SaveContactTask.
     */
    Dialog progressDialog;
    ContactEditListener listener;
    CircleImageView avatarView;
    /**
     * Path copied onto the contact when Done keeps a picked photo or has none. It is null after
     * removePhoto.
     */
    private String photoPath;
    private Button cancelButton;
    private Button doneButton;
    private Button deleteButton;
    private EditText phoneEdit;
    /*UI Textview*/
    TextviewNormalIP titleText;
    EditText nameEdit;
    private FrameLayout titleLayout;

    public UpdateContactFragment() {
    }

    /**
     * The arguments go under param1 and param2, the same keys that onCreate reads back.
     */
    public static UpdateContactFragment newInstance(BaseContactEntity contact, int mode) {
        UpdateContactFragment fragment = new UpdateContactFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", contact);
        args.putInt("param2", mode);
        fragment.setArguments(args);
        return fragment;
    }

    final void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Because the picker is started on the activity with request code 4, the picked image
        // arrives at the host activity's result handling, not at this fragment.
        getActivity().startActivityForResult(intent, 4);
    }

    /**
     * Clears all three photo fields, so that Done deletes the stored photo through
     * SaveContactTask. The name's first letter then takes the place of the image.
     */
    final void removePhoto() {/*Delete avatar*/
        this.photoPath = null;
        if (this.nameEdit.getText().length() > 0) {
            String firstLetter = this.nameEdit.getText().toString().substring(0, 1);
            this.titleText.setText(firstLetter.toUpperCase());
        }
        this.avatarView.setImageDrawable(null);
        this.avatarBitmap = null;
        this.pathBitmap = null;
    }

    @Override
    protected void initData() {

        // FileUtils is initialized before any photo lookup here or in setPhotoFromUri.
        FileUtils.initialize(getActivity());
        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_wheel);
        // Tapping outside the progress dialog does not close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Favorites load their stored photo in AvatarLoadTask, which shows it without setting
        // pathBitmap or avatarBitmap. Other entries decode their own photo path, or, if they have
        // none, the photo of the contact found for their number.
        if (contact.isFavorite()) {
            if (contact.getPhotoPath() != null) {
                photoPath = contact.getPhotoPath();
                new AvatarLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (contact.getPhotoPath() != null && !contact.getPhotoPath().equals("")) {
                this.setPhotoFromPath(contact.getPhotoPath());
            } else {
                ContactEntity contactEntity = CallHistoryHelper.lookupContact(getActivity(), contact.getNumber());
                // A null lookup, or a contact without a photo path, leaves the avatar empty.
                if (contactEntity != null && contactEntity.getPhotoPath() != null) {
                    this.setPhotoFromPath(contactEntity.getPhotoPath());
                }
            }
        }

        if (contact != null) {
            nameEdit.setText(contact.getName());
            phoneEdit.setText(contact.getNumber());
        }
    }


    /**
     * Records the picked image as avatarBitmap and photoPath, then shows a copy fitted to 150 px
     * on its longer side, using the same branches as setPhotoFromPath.
     */
    public void setPhotoFromUri(Uri uri) {
        String path = FileUtils.getPath(getActivity(), uri);
        Bitmap picked = uri != null ? BitmapHelper.decodeBitmap(getActivity(), path, null) : null;

        // A photo that can't be found or decoded leaves the avatar as it was and says so.
        if (picked != null) {
            this.photoPath = path;
            avatarBitmap = picked;
            Bitmap scaledBitmap = avatarBitmap;
            if (scaledBitmap != null) {
                if (scaledBitmap.getWidth() <= 150 && scaledBitmap.getHeight() <= 150) {
                    if (scaledBitmap.getWidth() < 150 && scaledBitmap.getHeight() < 150) {
                        if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                        } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                        } else {
                            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
                        }
                    }
                } else if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                    if (scaledBitmap.getHeight() < 150) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                    }
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
                }
            }

            avatarView.setImageBitmap(scaledBitmap);
            // Clearing the title removes the initial letter while a photo is shown.
            titleText.setText("");
        } else {
            FileUtils.scanFile(getActivity(), FileUtils.getPath(getActivity(), uri));
            ToastHelper.show(getActivity(), "Can't load this photo!");
        }
    }

    @Override
    protected void initViews(View view) {

        this.cancelButton = (Button) view.findViewById(R.id.btn_fragment_update_contact__cancel);
        this.doneButton = (Button) view.findViewById(R.id.btn_fragment_update_contact__done);
        this.titleText = (TextviewNormalIP) view.findViewById(R.id.txv_item_update_contact__title);
        this.nameEdit = (EditText) view.findViewById(R.id.edt_fragment_update_contact__first_name);
        this.phoneEdit = (EditText) view.findViewById(R.id.edt_fragment_update_contact__phone);
        this.deleteButton = (Button) view.findViewById(R.id.btn_fragment_update_delete);
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.titleLayout = (FrameLayout) view.findViewById(R.id.frl_fragment_update__title);
        this.avatarView = (CircleImageView) view.findViewById(R.id.civ_item_update_contact__avatar);
        // ContactNameWatcher keeps the initial letter current while the name changes.
        // AvatarClickListener offers the avatar choices when the title area is tapped.
        this.nameEdit.addTextChangedListener(new ContactNameWatcher(this));
        this.titleLayout.setOnClickListener(new AvatarClickListener(this));
    }

    /**
     * Stores the decoded photo in pathBitmap, which marks it as the existing photo: Done then
     * neither overwrites nor deletes it. A failed decode leaves pathBitmap null, clears the avatar
     * image and empties the title.
     */
    public void setPhotoFromPath(String path) {
        this.pathBitmap = BitmapHelper.decodeBitmap(getActivity(), path, null);
        Bitmap scaledBitmap = pathBitmap;
        // Scale the photo to 150 px on its longer side
        if (scaledBitmap != null) {
            // For example, a 600x400 photo takes the wide branch and becomes 150x100, while an
            // 80x120 photo is enlarged to 100x150.
            if (scaledBitmap.getWidth() <= 150 && scaledBitmap.getHeight() <= 150) {
                if (scaledBitmap.getWidth() < 150 && scaledBitmap.getHeight() < 150) {
                    if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                    } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
                    }
                }
            } else if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
            } else if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                if (scaledBitmap.getHeight() < 150) {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150 * scaledBitmap.getHeight() / scaledBitmap.getWidth(), true);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150 * scaledBitmap.getWidth() / scaledBitmap.getHeight(), 150, true);
                }
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 150, 150, true);
            }
        }

        avatarView.setImageBitmap(scaledBitmap);
        titleText.setText("");
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement ContactEditListener; otherwise attaching throws a
            // ClassCastException that names the activity.
            this.listener = (ContactEditListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContactEditListener");
        }
    }

    public void onClick(View view) {

        // Cancel returns the contact as it stands, without saving the form.
        if (view == this.cancelButton) {
            this.listener.saveContact(this.contact, this.mode);
        } else {
            if (view == this.doneButton) {

                // An empty name is rejected before the progress dialog opens.
                if (nameEdit.getText().toString().length() == 0) {
                    ToastHelper.show(getActivity(), "Can't add this name");
                } else {
                    progressDialog.show();
                    contact.setName(nameEdit.getText().toString());
                    contact.setNumber(phoneEdit.getText().toString());
                    if (nameEdit.getText().toString().equalsIgnoreCase("")) {
                        ToastHelper.show(getActivity(), "Can't add this name");
                        progressDialog.dismiss();
                    } else {
                        // An empty phone number is refused, and the progress dialog is closed
                        // again.
                        if (phoneEdit.getText().toString().equalsIgnoreCase("")) {
                            ToastHelper.show(getActivity(), "Can't add this phone number");
                            progressDialog.dismiss();
                        } else {
                            // The single | evaluates both operands, so ContactUtils.updateContact
                            // runs every time. The branch is entered when the update succeeds or
                            // when selectedPosition is 0.
                            if (AppState.selectedPosition == 0
                                    | ContactUtils.updateContact(getActivity(), contact)) {

                                // The contact carries the photo that SaveContactTask saves: a
                                // picked one, or none once it was removed.
                                if (avatarBitmap != null || pathBitmap == null) {
                                    contact.setPhotoPath(photoPath);
                                }
                                // Mode 2 writes the edited entity back at index selectedPosition -
                                // 1 of AppState.contacts. Without a list position, it updates the
                                // stored favorite instead.
                                if (mode == 2) {
                                    if (contact instanceof ContactEntity) {
                                        ContactEntity entity = (ContactEntity) contact;

                                        if (AppState.selectedPosition > 0) {
                                            AppState.contacts.set(AppState.selectedPosition - 1, entity);
                                        } else if (contact.isFavorite()) {
                                            CallPreferences.updateFavorite(getActivity(), entity);
                                        }
                                    }
                                } else if (mode == 1) {
                                    // Mode 1 replaces the recent entry at its list position;
                                    // without a position, nothing in memory changes.
                                    if (contact instanceof RecentEntity) {
                                        RecentEntity entity = (RecentEntity) contact;
                                        if (AppState.selectedPosition > 0) {
                                            AppState.recents.set(AppState.selectedPosition - 1, entity);
                                        }
                                    }
                                } else if (mode == 0 && contact.isFavorite()) {
                                    // A favorite edited from its page: the stored favorite follows,
                                    // photo included.
                                    CallPreferences.updateFavorite(getActivity(), (ContactEntity) contact);
                                }
                                // The photo is saved only after the lists are updated.
                                // SaveContactTask closes the dialog and calls the host.
                                new SaveContactTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                // A failed update closes the dialog without calling the host.
                                ToastHelper.show(getActivity(), "Error!");
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            } else if (view == deleteButton) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("Note");
                alertBuilder.setMessage("Do you want delete this contact!");
                alertBuilder.setNegativeButton("No", null);
                // Only the Yes button acts, through DeleteContactListener; No just closes the
                // dialog.
                alertBuilder.setPositiveButton("Yes", new DeleteContactListener(this));
                alertBuilder.show();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getArguments() != null) {
            // Reads back what newInstance stored. Without arguments, contact stays null and mode
            // keeps its default of 0.
            this.contact = this.getArguments().getParcelable("param1");
            this.mode = this.getArguments().getInt("param2");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_contact, container, false);
    }

    public void onDetach() {
        super.onDetach();
        // The host reference is released when the fragment leaves its activity; onAttach sets it
        // again.
        this.listener = null;
    }
}
