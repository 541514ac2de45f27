// Stand-in for the app-level mapper the data-binding compiler generates (not served): hands the
// look-ups on to the app module's mapper (found by name, as the stand-ins compile apart from the app).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            // Loaded by name; the generated class constructs mappers directly.
            addMapper((DataBinderMapper) Class.forName("com.nj.baijiayun.AppDataBinderMapper").newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's data-binding mapper is missing", e);
        }
    }
}
