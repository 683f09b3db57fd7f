/*
 * Turns a layout resource id plus a root view into the matching generated binding object, and maps
 * layout tag strings back to resource ids. `getDataBinder` first translates the resource id
 * through `INTERNAL_LAYOUT_ID_LOOKUP` into a local constant from 1 to 20. A result of 0 means the
 * layout is not one of this mapper's, and null is returned. Otherwise the view's tag string picks
 * the binding class, and a tag that does not fit throws. `getLayoutId` runs the other way, from
 * tag to resource id, through `InnerLayoutIdLookup`. `convertBrIdToString` names binding-variable
 * ids through `InnerBrLookup`. `collectDependencies` adds one further mapper to consult. All
 * tables are static, filled once during class initialization and only read afterwards.
 */
package com.garlano.voice_recorder_kotlin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlano.voice_recorder_kotlin.databinding.ActivityEffectBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.ActivityEffectOptionsBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.ActivityMainBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.ActivityPlayReworkBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.ActivityPlayReworkBindingSw600dpImpl;
import com.garlano.voice_recorder_kotlin.databinding.ActivitySearchResultsBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.CalendarDayItemBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.CalendarItemBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.DialogRateAppBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.DialogRecordingListBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.DialogRenameAudioBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.DialogTagsBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentAdvancedRecordingSettingsBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentBaseAudioListBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentCalendarBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentContrastEffectBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentEchoEffectBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentMapBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentPlaybackSpeedEffectBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.FragmentTremoloEffectBindingImpl;
import com.garlano.voice_recorder_kotlin.databinding.SettingsActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants start at 1, not 0, because `SparseIntArray.get` returns 0 for a missing
     * key, and `getDataBinder` relies on 0 meaning "not found".
     */
    private static final int LAYOUT_ACTIVITYEFFECT = 1;
    private static final int LAYOUT_ACTIVITYEFFECTOPTIONS = 2;
    private static final int LAYOUT_ACTIVITYMAIN = 3;
    private static final int LAYOUT_ACTIVITYPLAYREWORK = 4;
    private static final int LAYOUT_ACTIVITYSEARCHRESULTS = 5;
    private static final int LAYOUT_CALENDARDAYITEM = 6;
    private static final int LAYOUT_CALENDARITEM = 7;
    private static final int LAYOUT_DIALOGRATEAPP = 8;
    private static final int LAYOUT_DIALOGRECORDINGLIST = 9;
    private static final int LAYOUT_DIALOGRENAMEAUDIO = 10;
    private static final int LAYOUT_DIALOGTAGS = 11;
    private static final int LAYOUT_FRAGMENTADVANCEDRECORDINGSETTINGS = 12;
    private static final int LAYOUT_FRAGMENTBASEAUDIOLIST = 13;
    private static final int LAYOUT_FRAGMENTCALENDAR = 14;
    private static final int LAYOUT_FRAGMENTCONTRASTEFFECT = 15;
    private static final int LAYOUT_FRAGMENTECHOEFFECT = 16;
    private static final int LAYOUT_FRAGMENTMAP = 17;
    private static final int LAYOUT_FRAGMENTPLAYBACKSPEEDEFFECT = 18;
    private static final int LAYOUT_FRAGMENTTREMOLOEFFECT = 19;
    private static final int LAYOUT_SETTINGSACTIVITY = 20;
    /**
     * Keys are `R.layout` resource ids and values are the `LAYOUT_*` constants above; capacity 20
     * matches the twenty puts in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

    /**
     * Nested holder class, so its static table is built only when `sKeys` is first read, not when
     * the outer class loads; index 0 maps to "_all", matching `BR._all`.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Maps a view tag string to its layout resource id; it holds 21 entries for 20 layouts because
     * `activity_play_rework` has two tags.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(21);

        static {
            sKeys.put("layout/activity_effect_0", R.layout.activity_effect);
            sKeys.put("layout/activity_effect_options_0", R.layout.activity_effect_options);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            // Both `activity_play_rework` tags map to the same resource id, so `getLayoutId`
            // cannot tell the variants apart; only the tag check in `getDataBinder` does.
            sKeys.put("layout-sw600dp/activity_play_rework_0", R.layout.activity_play_rework);
            sKeys.put("layout/activity_play_rework_0", R.layout.activity_play_rework);
            sKeys.put("layout/activity_search_results_0", R.layout.activity_search_results);
            sKeys.put("layout/calendar_day_item_0", R.layout.calendar_day_item);
            sKeys.put("layout/calendar_item_0", R.layout.calendar_item);
            sKeys.put("layout/dialog_rate_app_0", R.layout.dialog_rate_app);
            sKeys.put("layout/dialog_recording_list_0", R.layout.dialog_recording_list);
            sKeys.put("layout/dialog_rename_audio_0", R.layout.dialog_rename_audio);
            sKeys.put("layout/dialog_tags_0", R.layout.dialog_tags);
            sKeys.put("layout/fragment_advanced_recording_settings_0", R.layout.fragment_advanced_recording_settings);
            sKeys.put("layout/fragment_base_audio_list_0", R.layout.fragment_base_audio_list);
            sKeys.put("layout/fragment_calendar_0", R.layout.fragment_calendar);
            sKeys.put("layout/fragment_contrast_effect_0", R.layout.fragment_contrast_effect);
            sKeys.put("layout/fragment_echo_effect_0", R.layout.fragment_echo_effect);
            sKeys.put("layout/fragment_map_0", R.layout.fragment_map);
            sKeys.put("layout/fragment_playback_speed_effect_0", R.layout.fragment_playback_speed_effect);
            sKeys.put("layout/fragment_tremolo_effect_0", R.layout.fragment_tremolo_effect);
            sKeys.put("layout/settings_activity_0", R.layout.settings_activity);
        }
    }

    static {
        // activity_play_rework has one entry because its two variants share one
        // resource id.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_effect, LAYOUT_ACTIVITYEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_effect_options, LAYOUT_ACTIVITYEFFECTOPTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        // `getDataBinder` then picks between the two `activity_play_rework` binding classes by the
        // view tag alone.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_play_rework, LAYOUT_ACTIVITYPLAYREWORK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_results, LAYOUT_ACTIVITYSEARCHRESULTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_day_item, LAYOUT_CALENDARDAYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_item, LAYOUT_CALENDARITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rate_app, LAYOUT_DIALOGRATEAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recording_list, LAYOUT_DIALOGRECORDINGLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rename_audio, LAYOUT_DIALOGRENAMEAUDIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tags, LAYOUT_DIALOGTAGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_advanced_recording_settings, LAYOUT_FRAGMENTADVANCEDRECORDINGSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base_audio_list, LAYOUT_FRAGMENTBASEAUDIOLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar, LAYOUT_FRAGMENTCALENDAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contrast_effect, LAYOUT_FRAGMENTCONTRASTEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_echo_effect, LAYOUT_FRAGMENTECHOEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_map, LAYOUT_FRAGMENTMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playback_speed_effect, LAYOUT_FRAGMENTPLAYBACKSPEEDEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tremolo_effect, LAYOUT_FRAGMENTTREMOLOEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity, LAYOUT_SETTINGSACTIVITY);
    }

    /**
     * Returns the name of a binding-variable id; `SparseArray.get` yields null for any id other
     * than 0, the only key stored.
     */
    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Reports one other mapper to consult as well: the base adapters mapper from the data binding
     * library, in a list sized for that single entry.
     */
    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // A fresh list is built on each call, so callers receive a new mapper instance every time.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Creates the binding for a single root view, or returns null when `layoutId` is not in this
     * mapper's table. The view must carry a tag string naming the same layout. A missing tag
     * throws `RuntimeException`, and a wrong tag throws `IllegalArgumentException`.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown `layoutId` comes back as 0 from the sparse array, which the next check turns
        // into a null result.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        // The tag is compared with `String.equals`, so a tag that is not a `String` never matches
        // and ends in the exception of its case.
        Object tag = view.getTag();
        if (tag != null) {
            // Each of the 20 local constants has a case that either returns a binding or throws,
            // so once the tag is non-null, no known layout falls through the switch.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYEFFECT:
                    if ("layout/activity_effect_0".equals(tag)) {
                        return new ActivityEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_effect is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYEFFECTOPTIONS:
                    if ("layout/activity_effect_options_0".equals(tag)) {
                        return new ActivityEffectOptionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_effect_options is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYMAIN:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYPLAYREWORK:
                    // Two tags are valid here. "layout-sw600dp/activity_play_rework_0" builds
                    // `ActivityPlayReworkBindingSw600dpImpl`, and "layout/activity_play_rework_0"
                    // builds `ActivityPlayReworkBindingImpl`. Any other tag throws below. The two
                    // checks test distinct strings, so their order does not change the result.
                    if ("layout-sw600dp/activity_play_rework_0".equals(tag)) {
                        return new ActivityPlayReworkBindingSw600dpImpl(component, view);
                    }
                    if ("layout/activity_play_rework_0".equals(tag)) {
                        return new ActivityPlayReworkBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_play_rework is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYSEARCHRESULTS:
                    if ("layout/activity_search_results_0".equals(tag)) {
                        return new ActivitySearchResultsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_search_results is invalid. Received: " + tag);
                case LAYOUT_CALENDARDAYITEM:
                    if ("layout/calendar_day_item_0".equals(tag)) {
                        return new CalendarDayItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for calendar_day_item is invalid. Received: " + tag);
                case LAYOUT_CALENDARITEM:
                    if ("layout/calendar_item_0".equals(tag)) {
                        return new CalendarItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for calendar_item is invalid. Received: " + tag);
                case LAYOUT_DIALOGRATEAPP:
                    if ("layout/dialog_rate_app_0".equals(tag)) {
                        return new DialogRateAppBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_rate_app is invalid. Received: " + tag);
                case LAYOUT_DIALOGRECORDINGLIST:
                    if ("layout/dialog_recording_list_0".equals(tag)) {
                        return new DialogRecordingListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_recording_list is invalid. Received: " + tag);
                case LAYOUT_DIALOGRENAMEAUDIO:
                    if ("layout/dialog_rename_audio_0".equals(tag)) {
                        return new DialogRenameAudioBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_rename_audio is invalid. Received: " + tag);
                case LAYOUT_DIALOGTAGS:
                    if ("layout/dialog_tags_0".equals(tag)) {
                        return new DialogTagsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_tags is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTADVANCEDRECORDINGSETTINGS:
                    if ("layout/fragment_advanced_recording_settings_0".equals(tag)) {
                        return new FragmentAdvancedRecordingSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_advanced_recording_settings is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTBASEAUDIOLIST:
                    if ("layout/fragment_base_audio_list_0".equals(tag)) {
                        return new FragmentBaseAudioListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_base_audio_list is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTCALENDAR:
                    if ("layout/fragment_calendar_0".equals(tag)) {
                        return new FragmentCalendarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTCONTRASTEFFECT:
                    if ("layout/fragment_contrast_effect_0".equals(tag)) {
                        return new FragmentContrastEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contrast_effect is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTECHOEFFECT:
                    if ("layout/fragment_echo_effect_0".equals(tag)) {
                        return new FragmentEchoEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_echo_effect is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTMAP:
                    if ("layout/fragment_map_0".equals(tag)) {
                        return new FragmentMapBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTPLAYBACKSPEEDEFFECT:
                    if ("layout/fragment_playback_speed_effect_0".equals(tag)) {
                        return new FragmentPlaybackSpeedEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_playback_speed_effect is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTTREMOLOEFFECT:
                    if ("layout/fragment_tremolo_effect_0".equals(tag)) {
                        return new FragmentTremoloEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tremolo_effect is invalid. Received: " + tag);
                case LAYOUT_SETTINGSACTIVITY:
                    if ("layout/settings_activity_0".equals(tag)) {
                        return new SettingsActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
            }
        }
        // Reached with a known layout only when the view has no tag, since every non-null tag was
        // settled in the switch.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Multi-view form, used when the layout root is several views. It never creates a binding: it
     * returns null or throws.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null is returned for a null or empty array, for a layout this mapper does not know, or
        // when the first view has a tag. The checks short-circuit left to right, so `views[0]` is
        // read only when the array is non-empty.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Only a known layout whose first view has no tag gets here.
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverse lookup from a tag string to a layout resource id, using 0 to mean "unknown".
     */
    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // The null check comes first because `HashMap.get(null)` would search for a null key. The
        // lookup result is stored in `tmpVal` inside the condition. For example,
        // "layout/activity_main_0" yields `R.layout.activity_main`, while an unlisted tag yields
        // 0.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }
}
