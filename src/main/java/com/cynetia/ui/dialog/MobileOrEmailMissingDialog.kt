package com.cynetia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynetia.R
import com.cynetia.customviews.SnapTextView
import com.cynetia.utils.ImageUtils

/**
 * Bottom sheet with a title, a message and one proceed button that closes the sheet and then calls
 * the registered listener.
 */
class MobileOrEmailMissingDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var onClickListener: View.OnClickListener? = null

    companion object {

        /**
         * Either value may be null, which shows as empty text. They are kept in the arguments
         * Bundle so they come back when the fragment is recreated.
         */
        fun newInstance(message: String?, title: String?): MobileOrEmailMissingDialog {

            val dialog = MobileOrEmailMissingDialog()
            val bundle =   Bundle()
            bundle.putString("message",message)
            bundle.putString("title",title)

            dialog.arguments=bundle
            return dialog
        }
    }

    private fun setGui() {
        ImageUtils.setBGCompactTintDrawable(requireView().findViewById<SnapTextView>(R.id.proceed), R.drawable.round_corner_reactanble, ContextCompat.getColor(requireContext(), R.color.color_3930d8))

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.proceed -> {
                // The sheet is dismissed before the listener runs, so the listener is called while
                // the dialog is already closing.
                dismiss()
                // With no listener set, proceed only closes the sheet.
                if (onClickListener != null) {
                    onClickListener!!.onClick(view)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {

                // The cast throws if the sheet container is missing or is not a FrameLayout.
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                val behavior = BottomSheetBehavior.from(bottomSheet)

                // Close the dialog once the sheet is swiped away
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {

                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }

                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                })
            }
        })

        return dialog
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.dialog_mobile_or_email_mising, container)
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called immediately after [.onCreateView] has returned.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setGui()
        requireView().findViewById<SnapTextView>(R.id.proceed).setOnClickListener(this)
        // This throws if the fragment has no arguments, so create instances through newInstance.
        val message = arguments!!.getString("message")
        val title = arguments!!.getString("title")
        val messageText: TextView = requireView().findViewById<SnapTextView>(R.id.msg)

        messageText.text = message

        val titleText: TextView = requireView().findViewById<SnapTextView>(R.id.title)

        titleText.text = title


    }

    /**
     * Only one listener is kept, and a later call replaces it. It is held in this instance and not
     * in the arguments, so a recreated dialog starts without one.
     */
    fun setOnButtonClickListener(clickListener: View.OnClickListener) {
        this.onClickListener = clickListener
    }

}
