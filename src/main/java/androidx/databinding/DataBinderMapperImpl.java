/*
 * Registers the app package's mapper so the merged mapper can resolve this app's layouts.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garlano.voice_recorder_kotlin.DataBinderMapperImpl());
  }
}
