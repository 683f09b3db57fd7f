/*
 * Shows a dialog for attaching tags to one recording, detaching them, and creating new ones.
 * onCreateDialog inflates the binding, and onCreateView reuses it to wire the RecyclerView, so the
 * dialog must exist before the view. onActivityCreated gets an activity-scoped PlayViewModel
 * holding all tags and a fragment-scoped TagsDialogViewModel holding this recording's tags.
 * Whenever either list emits, both are merged into checkbox items and pushed to the adapter.
 * Checkbox toggles and the add button write back through TagsDialogViewModel.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.DialogTagsBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.AudioTagPOJO
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.dupAudioEntity
import com.garlano.voice_recorder_kotlin.utils.extensions.lifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.view.adapters.TagsAdapter
import com.garlano.voice_recorder_kotlin.viewModel.PlayViewModel
import com.garlano.voice_recorder_kotlin.viewModel.TagsDialogViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

class TagsDialog(val recording: AdapterItem.Recording) : DialogFragment() {

    private lateinit var binding: DialogTagsBinding
    private lateinit var playViewModel: PlayViewModel
    private lateinit var selfViewModel: TagsDialogViewModel




    /**
     * Acts only when the new state differs from the item's stored isChecked, so a rebind that
     * restores the stored state triggers no write. Views whose tag is not an AudioTagPOJO are
     * ignored.
     */
    protected val onCheckBoxChange = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        val tag = buttonView.tag as? AudioTagPOJO
        if (tag != null) {
            if (tag.isChecked != isChecked) {
                if (isChecked) {
                    selfViewModel.addTagToRecord(recording.path, tag.id)
                } else {
                    selfViewModel.removeTagFromRecord(recording.path, tag.id)
                }
            }
        }
        Unit
    }




    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.lifecycleActivity
        // With no activity the dialog cannot be built, so an IllegalStateException is thrown
        // instead.
        if(activity != null) {
            val builder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            // The binding is first assigned here, and onCreateView, onViewCreated and the
            // observers all read it later. The parent is null because the AlertDialog hosts the
            // view.
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_tags, null, false)
            builder.setView(binding.root)
                .setNegativeButton(R.string.close) { dialog, id ->
                    dialog.cancel()
                }
            FirebaseEventManager.getInstance(activity.applicationContext).reportEvent("TAGS_SCREEN")
            val dialog = builder.create()
            // The title feature is removed before the dialog is returned for display.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            return dialog
        }else{
            throw IllegalStateException("Activity cannot be null")
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapter starts empty and is filled by the observers registered in onActivityCreated.
        val adapter = TagsAdapter(
            list = arrayListOf()
        )
        adapter.setOnCheckboxChangeListener(onCheckBoxChange)
        binding.tagsRecyclerview.apply {
            layoutManager = LinearLayoutManager(this@TagsDialog.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            this.adapter = adapter
        }
        // Returns the same root that was already passed to the AlertDialog builder.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addTagBtn.setOnClickListener {
            val tagName = binding.tagEditText.text.toString()
            // Checks run in order: empty name, then duplicate, then add. The duplicate test is an
            // exact, case-sensitive match against all tags, so "work" passes when only "Work"
            // exists.
            when {
                tagName.isEmpty() -> binding.tagEditTextLayout.error =  getString(R.string.tag_empty_message)
                tagAlreadySet(tagName) -> binding.tagEditTextLayout.error =  getString(R.string.tag_already_exists)
                else -> {
                    binding.tagEditTextLayout.error = null
                    selfViewModel.addTag(recording.path, tagName)
                    binding.tagEditText.setText("")
                }
            }

        }
    }


    private fun tagAlreadySet(tagName : String): Boolean{
        // A null tag list counts as no duplicate.
        return playViewModel.subscribedAudioTagsList.value?.any { it.name == tagName }?:false
    }

    /**
     * Yields null if the RecyclerView holds no TagsAdapter, and updateAdapterOnChangedList then
     * does nothing.
     */
    private val tagsAdapter: TagsAdapter? get() = binding.tagsRecyclerview.adapter as? TagsAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val repository = Repository.getInstance(requireActivity().applicationContext)
        // Scoped to the activity, so any caller using the activity as owner gets this same
        // instance.
        playViewModel = ViewModelProvider(requireActivity(), BaseViewModelFactory { PlayViewModel(requireContext(), repository) }).get(PlayViewModel::class.java)
        selfViewModel = ViewModelProvider(this, BaseViewModelFactory { TagsDialogViewModel(requireContext(), repository) }).get(TagsDialogViewModel::class.java)
        // Runs before subscribedTagsForRecording is observed. Because of the safe call below, no
        // observer is registered if that property is still null.
        selfViewModel.setSubscribeTags(recording.path)

        // Each observer pairs its fresh list with the other list's latest value, so either source
        // changing rebuilds the whole list.
        selfViewModel.subscribedTagsForRecording?.observe(viewLifecycleOwner, Observer { recordingTags ->
            updateAdapterOnChangedList(recordingTags, playViewModel.subscribedAudioTagsList.value)
        })

        playViewModel.subscribedAudioTagsList.observe(viewLifecycleOwner, Observer { audioTags ->
            updateAdapterOnChangedList(selfViewModel.subscribedTagsForRecording?.value, audioTags)

            // When no tags exist at all, the empty message shows and the list hides; otherwise the
            // reverse.
            binding.noTagsAddedMessage.beVisibleIf(audioTags.isNullOrEmpty())
            binding.tagsRecyclerview.beVisibleIf(!audioTags.isNullOrEmpty())
        })
    }


    private fun updateAdapterOnChangedList(recordingsTags: List<AudioTagEntity>? , audioTags: List<AudioTagEntity>?){

        // A tag is checked when the recording's list contains an equal entity. For example, all
        // tags [A, B, C] with recording tags [B] give A unchecked, B checked, C unchecked; null
        // recording tags leave every item unchecked.
        val audioTagsWithCheckbox: ArrayList<AudioTagPOJO> = arrayListOf<AudioTagPOJO>().apply {
            audioTags?.forEach { audioEntity ->
                add(AudioTagPOJO(audioEntity.id, audioEntity.name, recordingsTags?.contains(audioEntity)?:false))
            }
        }

        // Items are matched by id when the adapter compares the old list with the new one.
        this.tagsAdapter?.updateList(audioTagsWithCheckbox, audioTagsWithCheckbox.dupAudioEntity()) { o: AudioTagPOJO, n: AudioTagPOJO ->
            o.id == n.id
        }
    }

}
