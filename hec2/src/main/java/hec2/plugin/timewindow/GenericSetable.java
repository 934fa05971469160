package hec2.plugin.timewindow;

/**
 * Something an editor panel can hand the value it built.
 */
public interface GenericSetable<T>
{
	void set(T value);
}
