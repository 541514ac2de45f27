/*
 * Drives a menu layout's hands-up image, hands-up count and start-class button from the
 * PPTViewModel stored in mPptviewmodel. Three sources can mark work: setPptviewmodel,
 * invalidateAll, and onFieldChange when hasRead, handsupList or routerViewModel.isClassStarted
 * emits; each just sets a bit in mDirtyFlags and requests a rebind. executeBindings swaps those
 * bits out under the object lock, evaluates only the expressions they reach, re-observes the
 * LiveData it reads, and pushes visibility and text into the views. Clicking the start-class
 * button routes through _internalCallbackOnClick to startClass on whichever model is set at that
 * moment.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;

/**
 * Serves as its own click listener, so the start button's clicks are delivered to
 * _internalCallbackOnClick.
 */
public class LayoutPptMenuBindingSw600dpImpl extends LayoutPptMenuBinding implements com.baijiayun.live.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives array slots 4 through 19 to views found by id; slots 0 through 3 of the 20 are not
     * covered by this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlSpeakWrapper, 4);
        sViewsWithIds.put(R.id.tvCountDown, 5);
        sViewsWithIds.put(R.id.tvSpeakApply, 6);
        sViewsWithIds.put(R.id.llAVideo, 7);
        sViewsWithIds.put(R.id.tvAudio, 8);
        sViewsWithIds.put(R.id.tvVideo, 9);
        sViewsWithIds.put(R.id.ivFullScreen, 10);
        sViewsWithIds.put(R.id.ivNotice, 11);
        sViewsWithIds.put(R.id.ivQa, 12);
        sViewsWithIds.put(R.id.tvQaTip, 13);
        sViewsWithIds.put(R.id.ivEyeCare, 14);
        sViewsWithIds.put(R.id.llPenMenu, 15);
        sViewsWithIds.put(R.id.tvPen, 16);
        sViewsWithIds.put(R.id.tvPenClear, 17);
        sViewsWithIds.put(R.id.tvPPTFiles, 18);
        sViewsWithIds.put(R.id.tvTimerEntrance, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    /**
     * Builds the 20-entry bindings array from the view tree under root, using the slot numbers in
     * sViewsWithIds, and delegates to the private constructor.
     */
    public LayoutPptMenuBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private LayoutPptMenuBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observation slots, one for each id 0 to 2 used by
        // updateLiveDataRegistration and onFieldChange; the casts hand views from the array to the
        // base class fields.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.CheckedTextView) bindings[8]
            , (com.baijiayun.groupclassui.widget.CountdownCircleView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (android.widget.CheckedTextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.CheckedTextView) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.CheckedTextView) bindings[9]
            );
        // Lookup tags are set to null on the views handled here, after which setRootTag links the
        // root view back to this binding object.
        this.ivHandsUpImg.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.tvHandsUpCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.baijiayun.live.ui.generated.callback.OnClickListener(this, 1);
        // Marks the whole binding dirty so the first evaluation pass wires the click listener and
        // fills in every visibility and text.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x10 only; that bit passes every mask checked in
     * executeBindings (0x1f, 0x1b, 0x1a, 0x1c) and alone triggers attaching the click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any variable id other than pptviewmodel returns false and changes nothing. A non-null value
     * of the wrong type throws ClassCastException at the cast; null is stored as the model.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pptviewmodel == variableId) {
            setPptviewmodel((com.baijiayun.live.ui.pptpanel.PPTViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Storing the model before setting bit 0x8 guarantees the rebind sees the new reference; since
     * 0x8 is in the 0x1b, 0x1a and 0x1c masks, all derived values are rebuilt and all three
     * observers switch to the new model's LiveData.
     */
    public void setPptviewmodel(@Nullable com.baijiayun.live.ui.pptpanel.PPTViewModel Pptviewmodel) {
        this.mPptviewmodel = Pptviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.pptviewmodel);
        super.requestRebind();
    }

    /**
     * Slot numbers match the registrations in executeBindings: 0 for hasRead, 1 for handsupList, 2
     * for isClassStarted; any other slot yields false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePptviewmodelHasRead((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePptviewmodelHandsupList((androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>>) object, fieldId);
            case 2 :
                return onChangePptviewmodelRouterViewModelIsClassStarted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * These handlers only respond to BR._all, the whole-value change; each sets its dedicated bit
     * and returns true to get a rebind, and ignores other field ids.
     */
    private boolean onChangePptviewmodelHasRead(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelHasRead, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is part of both 0x1b and 0x1a, so a list change updates the image, the count text
     * and the count's visibility.
     */
    private boolean onChangePptviewmodelHandsupList(androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> PptviewmodelHandsupList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is part of the 0x1c mask only, so it updates just the start-class button.
     */
    private boolean onChangePptviewmodelRouterViewModelIsClassStarted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelRouterViewModelIsClassStarted, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and resetting the bits inside the lock means anything flagged while
            // this pass runs survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single read of the field keeps every step of this pass on the same model, even if
        // another call replaces it in between.
        com.baijiayun.live.ui.pptpanel.PPTViewModel pptviewmodel = mPptviewmodel;
        // Defaults stand when a source is absent: a null model, list or value gives size 0 and a
        // class not started.
        int pptviewmodelHandsupListSize = 0;
        boolean pptviewmodelHandsupListSizeEqual0 = false;
        boolean pptviewmodelHandsupListSizeGreaterThan99 = false;
        boolean pptviewmodelRouterViewModelIsClassStarted = false;
        int pptviewmodelHandsupListSizeEqual0ViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x1b contains the hasRead bit 0x1 since the count's hide rule needs to know if the
            // list is empty, so a lone hasRead change re-reads the size too.
            if ((dirtyFlags & 0x1bL) != 0) {
                androidx.lifecycle.LiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> pptviewmodelHandsupList = null;
                if (pptviewmodel != null) {
                        // read pptviewmodel.handsupList
                        pptviewmodelHandsupList = pptviewmodel.getHandsupList();
                }
                // Each pass re-points observation slot 1 at the LiveData the current model
                // returns, or clears it when the model is null.
                updateLiveDataRegistration(1, pptviewmodelHandsupList);

                java.util.List<com.baijiayun.livecore.models.imodels.IUserModel> pptviewmodelHandsupListGetValue = null;
                if (pptviewmodelHandsupList != null) {
                        // read pptviewmodel.handsupList.getValue()
                        pptviewmodelHandsupListGetValue = pptviewmodelHandsupList.getValue();
                }
                if (pptviewmodelHandsupListGetValue != null) {
                        // read pptviewmodel.handsupList.getValue().size()
                        pptviewmodelHandsupListSize = pptviewmodelHandsupListGetValue.size();
                }

                    // read pptviewmodel.handsupList.getValue().size() == 0
                    pptviewmodelHandsupListSizeEqual0 = (pptviewmodelHandsupListSize) == (0);
                // Bit 0x20 marks a non-empty list and is what later allows hasRead to be read.
                if((dirtyFlags & 0x1bL) != 0) {
                    if(pptviewmodelHandsupListSizeEqual0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(pptviewmodelHandsupListSizeEqual0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // Example: an empty list yields GONE for the image with bit 0x200; 7 hands yield
                // VISIBLE with 0x200; 250 hands yield VISIBLE with 0x400.
                if((dirtyFlags & 0x1aL) != 0) {

                        // read pptviewmodel.handsupList.getValue().size() == 0 ? View.GONE : View.VISIBLE
                        pptviewmodelHandsupListSizeEqual0ViewGONEViewVISIBLE = ((pptviewmodelHandsupListSizeEqual0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        // read pptviewmodel.handsupList.getValue().size() > 99
                        pptviewmodelHandsupListSizeGreaterThan99 = (pptviewmodelHandsupListSize) > (99);
                    if(pptviewmodelHandsupListSizeGreaterThan99) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }

            if ((dirtyFlags & 0x1cL) != 0) {
                com.baijiayun.live.ui.base.RouterViewModel pptviewmodelRouterViewModel = null;
                if (pptviewmodel != null) {
                        // read pptviewmodel.routerViewModel
                        pptviewmodelRouterViewModel = pptviewmodel.getRouterViewModel();
                }
                androidx.lifecycle.LiveData<java.lang.Boolean> pptviewmodelRouterViewModelIsClassStartedLiveData = null;
                if (pptviewmodelRouterViewModel != null) {
                        // read pptviewmodel.routerViewModel.isClassStarted
                        pptviewmodelRouterViewModelIsClassStartedLiveData = pptviewmodelRouterViewModel.isClassStarted();
                }
                // After registering slot 2, safeUnbox maps an absent LiveData or a null value to
                // false, meaning not started.
                updateLiveDataRegistration(2, pptviewmodelRouterViewModelIsClassStartedLiveData);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.routerViewModel.isClassStarted.getValue())
                    pptviewmodelRouterViewModelIsClassStarted = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelRouterViewModelIsClassStartedLiveData != null ? pptviewmodelRouterViewModelIsClassStartedLiveData.getValue() : null);
                // Only bit 0x2000 (not started) lets the role check below run; after the class
                // starts, isTeacherOrAssistant is skipped.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(pptviewmodelRouterViewModelIsClassStarted) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
        }

        // read "" + pptviewmodel.handsupList.getValue().size()
        java.lang.String pptviewmodelHandsupListSizeString = ((dirtyFlags & 0x200L) != 0) ? ("" + pptviewmodelHandsupListSize) : (null);

        // read !(pptviewmodel != null ? pptviewmodel.isTeacherOrAssistant() : false)
        boolean hideStartClass = ((dirtyFlags & 0x2000L) != 0) && ((pptviewmodel == null) || !pptviewmodel.isTeacherOrAssistant());

        // hideStartClass above is true just when the class has not started and there is no model
        // or the model is not teacher or assistant.
        int mboundView3Visibility = 0;
        boolean hideHandsUpCount = false;
        // With a non-empty list, hasRead is fetched and observed, and its value is taken as the
        // hide flag: already read means the count is hidden.
        if ((dirtyFlags & 0x20L) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> pptviewmodelHasRead = null;
            if (pptviewmodel != null) {
                    // read pptviewmodel.hasRead
                    pptviewmodelHasRead = pptviewmodel.getHasRead();
            }
            updateLiveDataRegistration(0, pptviewmodelHasRead);

                // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.hasRead.getValue())
                hideHandsUpCount = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelHasRead != null ? pptviewmodelHasRead.getValue() : null);
        }

        int tvHandsUpCountVisibility = 0;
        // Example: 2 raised hands and hasRead false leave the count visible; hasRead true makes it
        // GONE; no raised hands make it GONE regardless of hasRead.
        if ((dirtyFlags & 0x1bL) != 0) {

                // read pptviewmodel.handsupList.getValue().size() == 0 ? true : pptviewmodel.hasRead.getValue()
                if (pptviewmodelHandsupListSizeEqual0) {
                    hideHandsUpCount = true;
                }
            if((dirtyFlags & 0x1bL) != 0) {
                if(hideHandsUpCount) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                tvHandsUpCountVisibility = ((hideHandsUpCount) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // counts above 99 are shown as "\u00b7\u00b7\u00b7"
        java.lang.String tvHandsUpCountText = ((dirtyFlags & 0x1aL) != 0) ? ((pptviewmodelHandsupListSizeGreaterThan99) ? ("\u00b7\u00b7\u00b7") : (pptviewmodelHandsupListSizeString)) : (null);

        // The count text above shows the size in decimal for 0 to 99, for example "0" or "42", and
        // the fixed placeholder for 100 and up, because the size string exists only when bit 0x200
        // is set.
        if ((dirtyFlags & 0x1cL) != 0) {

                // read pptviewmodel.routerViewModel.isClassStarted.getValue() ? true : !pptviewmodel.isTeacherOrAssistant()
                if (pptviewmodelRouterViewModelIsClassStarted) {
                    // A started class hides the button whatever the role. Example: a teacher sees
                    // it before start and loses it after; a student or a missing model never sees
                    // it.
                    hideStartClass = true;
                }
            if((dirtyFlags & 0x1cL) != 0) {
                if(hideStartClass) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                mboundView3Visibility = ((hideStartClass) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // api target 1

            this.ivHandsUpImg.setVisibility(pptviewmodelHandsupListSizeEqual0ViewGONEViewVISIBLE);
            // The image and the count text are only written under 0x1a, the mask they were
            // computed under, so a change to hasRead alone does not rewrite them.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHandsUpCount, tvHandsUpCountText);
        }
        // Bit 0x10 comes only from invalidateAll, so the listener is set on the first pass and
        // after later invalidateAll calls, never on a data change alone.
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.mboundView3.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.mboundView3.setVisibility(mboundView3Visibility);
        }
        // The count's visibility uses 0x1b, which unlike the text mask also covers hasRead.
        if ((dirtyFlags & 0x1bL) != 0) {
            // api target 1

            this.tvHandsUpCount.setVisibility(tvHandsUpCountVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // pptviewmodel != null
        boolean pptviewmodelJavaLangObjectNull = false;
        // pptviewmodel
        com.baijiayun.live.ui.pptpanel.PPTViewModel pptviewmodel = mPptviewmodel;



        // pptviewmodel != null
        pptviewmodelJavaLangObjectNull = (pptviewmodel) != (null);
        // sourceId goes unchecked since the only callback here carries id 1; without a model the
        // click is ignored.
        if (pptviewmodelJavaLangObjectNull) {


            pptviewmodel.startClass();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pptviewmodel.hasRead
        flag 1 (0x2L): pptviewmodel.handsupList
        flag 2 (0x4L): pptviewmodel.routerViewModel.isClassStarted
        flag 3 (0x8L): pptviewmodel
        flag 4 (0x10L): null
        flag 5 (0x20L): handsupList size == 0 ? true : hasRead == false
        flag 6 (0x40L): handsupList size == 0 ? true : hasRead == true
        flag 7 (0x80L): isClassStarted ? true : !isTeacherOrAssistant() == false
        flag 8 (0x100L): isClassStarted ? true : !isTeacherOrAssistant() == true
        flag 9 (0x200L): handsupList size > 99 == false
        flag 10 (0x400L): handsupList size > 99 == true
        flag 11 (0x800L): handsupList size == 0 == false
        flag 12 (0x1000L): handsupList size == 0 == true
        flag 13 (0x2000L): isClassStarted == false
        flag 14 (0x4000L): isClassStarted == true
        flag 15 (0x8000L): hands-up count hidden == false
        flag 16 (0x10000L): hands-up count hidden == true
    flag mapping end*/
}
