package androidx.databinding;

/** The mapper that DataBindingUtil loads by this name: the app's own layouts (generated code in a Gradle build). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cynetia.DataBinderMapperImpl());
    }
}
