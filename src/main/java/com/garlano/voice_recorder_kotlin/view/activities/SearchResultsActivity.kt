/*
 * Shows the recordings that match a search query and opens a tapped one in the play screen.
 * onCreate sets up the list and view model, registers the results observer, then passes the
 * launching intent to handleIntent, which starts the query. The observer fills the list with
 * results. An empty result or a non-search intent instead starts a countdown of toasts that ends
 * the activity, run by a single shared handler that onPause clears.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.ActivitySearchResultsBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.extensions.beGone
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisible
import com.garlano.voice_recorder_kotlin.utils.extensions.dupRecording
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsRvAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration
import com.garlano.voice_recorder_kotlin.viewModel.SearchResultsViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.gson.Gson

class SearchResultsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySearchResultsBinding
    private lateinit var viewModel: SearchResultsViewModel
    /**
     * Runs the closing countdown on the looper of the thread that builds the activity; one shared
     * instance lets each new countdown, and onPause, cancel what is still pending.
     */
    private val noResultsHandler: Handler = Handler()

    val listener = object: View.OnClickListener {
        @Suppress("UNCHECKED_CAST")
        override fun onClick(v: View?) {
            // Only the Pair type is checked at runtime, so a tag that is not a Pair gives null and
            // the click is ignored; the element types are not checked.
            val tagData = v?.tag as? Pair<AdapterItem.Recording, Long>
            if (tagData != null) {
                val playActivityIntent = Intent(this@SearchResultsActivity, PlayActivity::class.java)

                val jsonData = Gson().toJson(tagData.first)
                // The playlist travels as JSON text, not as a long extra, so the receiver must
                // read and parse a string.
                val playlistJson = Gson().toJson(tagData.second)

                playActivityIntent.putExtra("extra_recording", jsonData)
                playActivityIntent.putExtra("extra_playlist", playlistJson)

                AdManager.getInstance(applicationContext).incrementNumPlays()
                FirebaseEventManager.getInstance(applicationContext).reportEvent("RECORDING_SCREEN")

                startActivity(playActivityIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_results)
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory { SearchResultsViewModel(this.applicationContext) }
        ).get(SearchResultsViewModel::class.java)

        // Starts empty; rows appear only when the searchResults observer calls updateList.
        val adapter = RecordingsRvAdapter(arrayListOf())

        adapter.changeOnItemClickListener(listener)

        with (binding.searchResultsRv) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            addItemDecoration(EqualHorizontalSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_margin)))
            this.adapter = adapter
        }

        binding.closeActivity.setOnClickListener { onBackPressed() }
        // Observers are set before handleIntent runs, so the first query already has a registered
        // observer for its results.
        setObservables()
        handleIntent(intent)
    }

    fun finishedLoading() {
        binding.searchResultsLoading.beGone()
        binding.searchResultsRv.beVisible()
    }

    private fun setObservables() {
        viewModel.searchResults.observe(this) { searchResults ->
            finishedLoading()
            // The title is set even for an empty result, for example showing 0 matches with the
            // last query just before the closing countdown starts.
            binding.searchResultsTitle.text = getString(R.string.search_results_message, searchResults.size, viewModel.lastQuery)

            if (!searchResults.isNullOrEmpty()) {
                (binding.searchResultsRv.adapter as? RecordingsRvAdapter)?.updateList(searchResults, searchResults.dupRecording()) { a, b -> a.id == b.id && a.path == b.path }
            } else {
                closeActivityWrapper()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            if (!query.isNullOrEmpty()) {
                viewModel.query(query)
            } else {
                // An empty or missing query only hides the spinner; the activity stays open with
                // no results and no countdown.
                finishedLoading()
            }
        } else {
            finishedLoading()
            closeActivityWrapper()
        }
    }

    private fun closeActivityWrapper() {
        // Example: the first toast shows 3, then closeActivityAfterXSeconds(2) shows 2 after one
        // second and 1 after two seconds, and the activity finishes after three seconds.
        var count = 3
        applicationContext.toast(this.getString(R.string.search_closing_message, count))
        closeActivityAfterXSeconds(--count)
    }

    private  fun closeActivityAfterXSeconds(seconds: Int) {
        // Clearing pending callbacks first keeps only one countdown running if it is started
        // again, for example by a second empty result.
        noResultsHandler.removeCallbacksAndMessages(null)
        noResultsHandler.postDelayed({
            if (seconds < 1) {
                finish()
            } else {
                applicationContext.toast(this.getString(R.string.search_closing_message, seconds))
                closeActivityAfterXSeconds(seconds - 1)
            }
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Stops a running countdown so no toast or finish happens while paused; nothing shown here
        // restarts it on resume.
        noResultsHandler.removeCallbacksAndMessages(null)
    }
}
