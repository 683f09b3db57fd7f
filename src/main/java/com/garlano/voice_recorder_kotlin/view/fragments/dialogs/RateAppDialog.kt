/*
 * Shows a five-star rating dialog that sends top ratings to an app store and lower ratings to a
 * feedback email. onCreateDialog inflates the layout into an AlertDialog, and onCreateView returns
 * that same root so onViewCreated can wire the star and button handlers. Star clicks record an
 * index. Send then opens the store at five stars, switches the dialog into a feedback mode at
 * fewer stars, or, once in that mode, sends the email. Outcomes go to RaterViewModel, built in
 * onActivityCreated, and cancel clicks go to the host through the listener set in onAttach.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.VoiceRecorderApp
import com.garlano.voice_recorder_kotlin.databinding.DialogRateAppBinding
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.lifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.managers.AppStoreOpenerManager
import com.garlano.voice_recorder_kotlin.viewModel.RaterViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.jaredrummler.android.device.DeviceName

class RateAppDialog : DialogFragment() {

    /**
     * Assigned in onAttach from the host context; cancel-button clicks are forwarded to it.
     */
    internal lateinit var listener : RaterDialogListener

    /**
     * Filled in onViewCreated in star order, so list positions 0 to 4 match the index passed to
     * updateStarsBasedOnIndex.
     */
    private val arrayOfStars = ArrayList<ImageButton>()
    /**
     * -1 means no star is chosen yet; pressing send then enters feedback mode, since -1 + 1 is
     * below 5.
     */
    private var selectedStarIndex = -1

    private lateinit var binding: DialogRateAppBinding

    private lateinit var raterViewModel : RaterViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        lifecycleActivity?.let{
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater

            // Inflated with no parent because the AlertDialog hosts the view; onCreateView later
            // returns this same root.
            binding = DataBindingUtil.inflate<DialogRateAppBinding>(
                inflater, R.layout.dialog_rate_app, null, false)
            builder.setView(binding.root)

            return builder.create()
        }
        // Reached only when lifecycleActivity is null.
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Depends on onCreateDialog having run first, since that is where binding is initialized.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arrayOfStars.add(binding.star1)
        arrayOfStars.add(binding.star2)
        arrayOfStars.add(binding.star3)
        arrayOfStars.add(binding.star4)
        arrayOfStars.add(binding.star5)

        binding.sendBtn.setOnClickListener {
            // A visible text area marks the second stage, where the user already pressed send once
            // with fewer than five stars.
            if(isImproveMenuActive()) {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // This MIME type asks the chooser for apps that handle email messages.
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email)))
                    putExtra(
                        Intent.EXTRA_SUBJECT, getString(
                            R.string.email_subject,
                            VoiceRecorderApp.sInstance.versionName
                        )
                    )

                    val model = Build.MODEL
                    val deviceMarketingName = DeviceName.getDeviceName()
                    val androidVersion = Build.VERSION.RELEASE
                    // When the model and marketing name differ, both go into email_content;
                    // otherwise the name goes once into email_content_no_model.
                    val body = if (model != deviceMarketingName)
                        getString(R.string.email_content, model, deviceMarketingName, androidVersion, binding.improveTextArea.text)
                    else
                        getString(R.string.email_content_no_model, deviceMarketingName, androidVersion, binding.improveTextArea.text)

                    putExtra(Intent.EXTRA_TEXT, body)
                }
                try {
                    // The event is consumed before the chooser starts; if no app accepts the
                    // intent, the catch resets the state instead.
                    raterViewModel.consumeRaterEvent()
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
                    dismissAllowingStateLoss()
                } catch (ex: android.content.ActivityNotFoundException) {
                    Toast.makeText(context, getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show()
                    raterViewModel.setResetState()
                }
            } else if(selectedStarIndex + 1 >= 5) {
                // Without a context nothing happens, and the dialog stays open.
                context?.let {
                    raterViewModel.consumeRaterEvent()
                    AppStoreOpenerManager.goToMarket(
                        it,
                        getString(R.string.market_base_link, it.packageName),
                        getString(R.string.play_store_base_link, it.packageName)
                    )
                    dismissAllowingStateLoss()
                }

            } else {
                // The dialog stays open in feedback mode, so the next send click takes the email
                // branch.
                binding.rateDialogMessageTv.text = getString(R.string.rate_dialog_improve_message)
                binding.improveTextArea.visibility = View.VISIBLE
                binding.star1.visibility = View.GONE
                binding.star2.visibility = View.GONE
                binding.star3.visibility = View.GONE
                binding.star4.visibility = View.GONE
                binding.star5.visibility = View.GONE
            }
        }
        binding.cancelBtn.setOnClickListener{
            raterViewModel.setResetState()
            // The listener decides how to close the dialog; this handler does not dismiss it.
            listener.onDialogCancelClick(this)
        }

        // Stars are redrawn before the index is saved; for example, tapping star3 fills stars 1 to
        // 3 and stores 2.
        binding.star1.setOnClickListener{
            updateStarsBasedOnIndex(0)
            selectedStarIndex = 0
        }
        binding.star2.setOnClickListener{
            updateStarsBasedOnIndex(1)
            selectedStarIndex = 1
        }
        binding.star3.setOnClickListener{
            updateStarsBasedOnIndex(2)
            selectedStarIndex = 2
        }
        binding.star4.setOnClickListener{
            updateStarsBasedOnIndex(3)
            selectedStarIndex = 3
        }
        binding.star5.setOnClickListener{
            updateStarsBasedOnIndex(4)
            selectedStarIndex = 4
        }
    }

    private fun isImproveMenuActive() : Boolean{
        return (binding.improveTextArea.visibility == View.VISIBLE)
    }

    /**
     * Turns on every star up to and including index and turns off the rest; for example, index 1
     * lights the first two and clears the last three.
     */
    private fun updateStarsBasedOnIndex(index : Int){
        arrayOfStars.forEachIndexed { bIndex, imageButton ->
            imageButton.setImageResource(
                if(bIndex<=index) R.drawable.bt_favorites_on
                else R.drawable.bt_favorites_off
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val repository = Repository.getInstance(requireActivity().application)
        // The factory builds RaterViewModel around the shared repository, and the provider scoped
        // to this fragment reuses an existing instance if one is stored.
        raterViewModel = ViewModelProvider(this, BaseViewModelFactory {
            RaterViewModel(repository) }
        ).get(RaterViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try{
            // A host that does not implement RaterDialogListener fails here at attach time with a
            // ClassCastException naming the context.
            listener = context as RaterDialogListener
        } catch (ex : ClassCastException){
            throw ClassCastException(
                (context.toString() + " must implement NoticeDialogListener"))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Dismissing by back press or an outside touch resets the rater state, just as the cancel
        // button does.
        raterViewModel.setResetState()
    }

    interface RaterDialogListener {
        fun onDialogCancelClick(dialog: DialogFragment)
    }
}
