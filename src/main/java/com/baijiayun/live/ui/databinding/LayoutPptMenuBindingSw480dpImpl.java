/*
 * Keeps a menu layout's hands-up indicator and start-class button in step with the PPTViewModel
 * held in mPptviewmodel. Setting the model, calling invalidateAll, or a change in one of three
 * observed LiveData values (hasRead, handsupList, routerViewModel.isClassStarted) only ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under
 * the object lock. It reads just the inputs the bits need, re-registers the observers, and writes
 * visibility and text to the views. A click on the start-class button comes back through
 * _internalCallbackOnClick, which calls startClass on the current model.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;

/**
 * Also acts as the listener for its own click callback, so button clicks arrive in
 * _internalCallbackOnClick.
 */
public class LayoutPptMenuBindingSw480dpImpl extends LayoutPptMenuBinding implements com.baijiayun.live.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 4 to 19 of a 20-slot bindings array; slots 0 to 3 are not looked up
     * through this table.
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
    private final android.view.View.OnClickListener mCallback6;

    /**
     * Fills a 20-slot array from the views under root, indexed as in sViewsWithIds, and passes it
     * to the private constructor.
     */
    public LayoutPptMenuBindingSw480dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private LayoutPptMenuBindingSw480dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observation slots, matching ids 0 to 2 used by
        // updateLiveDataRegistration and onFieldChange; the other arguments hand typed views from
        // the array to the base class.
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
        // Tags on the views this class handles are set to null after lookup, and the root then
        // gets the tag that ties it back to this binding.
        this.ivHandsUpImg.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.tvHandsUpCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.baijiayun.live.ui.generated.callback.OnClickListener(this, 1);
        // Construction ends by marking everything dirty, so the first pass attaches the click
        // listener and computes every visibility and text.
        invalidateAll();
    }

    /**
     * Replaces every pending bit with 0x10 alone; that bit hits all masks tested in
     * executeBindings (0x1f, 0x1b, 0x1a, 0x1c) and is the only one that attaches the click
     * listener.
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
     * Only the pptviewmodel id is accepted; any other id returns false with nothing changed. A
     * value of another type fails the cast with ClassCastException, while null is stored.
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
     * The model is stored before bit 0x8 is raised so the rebind reads the new reference; 0x8 lies
     * in the 0x1b, 0x1a and 0x1c masks, so every value is recomputed and all three observers move
     * to the new model's LiveData.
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
     * Slot 0 is hasRead, 1 is handsupList and 2 is isClassStarted, as registered in
     * executeBindings; any other slot reports no change.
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
     * Each change handler reacts only to a whole-value change (BR._all), sets its own bit and
     * returns true so a rebind follows; other field ids are ignored.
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
     * Bit 0x2 falls in the 0x1b and 0x1a masks, so a new list refreshes the image, the count text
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
     * Bit 0x4 falls only in the 0x1c mask, so it affects nothing but the start-class button.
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
            // Taking and zeroing the bits in one locked step keeps a change flagged during this
            // pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once keeps the whole pass on one model even if setPptviewmodel
        // replaces it meanwhile.
        com.baijiayun.live.ui.pptpanel.PPTViewModel pptviewmodel = mPptviewmodel;
        // A missing model, list or value leaves these defaults, which mean size 0 and class not
        // started.
        int pptviewmodelHandsupListSize = 0;
        boolean pptviewmodelHandsupListSizeEqual0 = false;
        boolean pptviewmodelHandsupListSizeGreaterThan99 = false;
        boolean pptviewmodelRouterViewModelIsClassStarted = false;
        int pptviewmodelHandsupListSizeEqual0ViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x1b includes hasRead (0x1) because hiding the count also depends on whether the
            // list is empty, so a hasRead change alone still re-reads the size.
            if ((dirtyFlags & 0x1bL) != 0) {
                androidx.lifecycle.LiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> pptviewmodelHandsupList = null;
                if (pptviewmodel != null) {
                        // read pptviewmodel.handsupList
                        pptviewmodelHandsupList = pptviewmodel.getHandsupList();
                }
                // Re-registering on each pass points slot 1 at whatever LiveData the current model
                // returns, or at nothing for a null model.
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
                // Bit 0x20 (non-empty list) later decides whether hasRead is read at all.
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
                // Example: size 0 gives GONE for the image and bit 0x200; size 5 gives VISIBLE and
                // 0x200; size 100 gives VISIBLE and 0x400.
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
                // safeUnbox then turns a missing LiveData or a null value into false, which counts
                // as not started.
                updateLiveDataRegistration(2, pptviewmodelRouterViewModelIsClassStartedLiveData);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.routerViewModel.isClassStarted.getValue())
                    pptviewmodelRouterViewModelIsClassStarted = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelRouterViewModelIsClassStartedLiveData != null ? pptviewmodelRouterViewModelIsClassStartedLiveData.getValue() : null);
                // Bit 0x2000 (not started) is what lets the role check below run, so
                // isTeacherOrAssistant is not called once the class has started.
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

        // hideStartClass above is true only when the class has not started and the model is
        // missing or is not teacher or assistant.
        int mboundView3Visibility = 0;
        boolean hideHandsUpCount = false;
        // hasRead is read and observed only for a non-empty list; its value becomes the hide flag,
        // so a read list hides the count.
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
        // Example: 3 raised hands with hasRead false shows the count; hasRead true hides it; an
        // empty list hides it whatever hasRead holds.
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

        // The count text above is the decimal size up to 99, such as "42", or "0" for an empty
        // list, and the fixed placeholder from 100 on, because the size string is built only under
        // bit 0x200.
        if ((dirtyFlags & 0x1cL) != 0) {

                // read pptviewmodel.routerViewModel.isClassStarted.getValue() ? true : !pptviewmodel.isTeacherOrAssistant()
                if (pptviewmodelRouterViewModelIsClassStarted) {
                    // A started class hides the button for every role. Example: a teacher sees it
                    // before start and gets GONE after; a student or a missing model gets GONE
                    // throughout.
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
            // Image visibility and count text are written under the same 0x1a mask they were
            // computed under, so a hasRead change alone leaves them as they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHandsUpCount, tvHandsUpCountText);
        }
        // Only invalidateAll sets 0x10, so the listener is attached on the first pass and after
        // later invalidateAll calls, not on data changes.
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.mboundView3.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // api target 1

            this.mboundView3.setVisibility(mboundView3Visibility);
        }
        // Count visibility uses 0x1b, which includes hasRead, unlike the text written above.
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
        // The source id is not checked, since the one callback here was created with id 1; with no
        // model set a click does nothing.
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
