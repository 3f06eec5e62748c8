package androidx.databinding;

/**
 * Normally generated into the app by the data binding compiler; DataBindingUtil's static initializer
 * instantiates it, so it must exist before any DataBindingUtil call.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.solnovik.toreba.DataBinderMapperImpl());
  }
}
