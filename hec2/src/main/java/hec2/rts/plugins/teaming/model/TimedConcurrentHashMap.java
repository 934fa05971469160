package hec2.rts.plugins.teaming.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe map whose entries are forgotten a fixed time after they were put, used to drop
 * repeats of one file event that arrive in a burst.
 */
public class TimedConcurrentHashMap<K, V>
{
	private final long _lifeMillis;
	private final Map<K, Entry<V>> _map = new ConcurrentHashMap<>();

	private static final class Entry<V>
	{
		final V value;
		final long time;

		Entry(V value, long time)
		{
			this.value = value;
			this.time = time;
		}
	}

	/**
	 * @param lifeMillis how long, in milliseconds, an entry is kept
	 */
	public TimedConcurrentHashMap(long lifeMillis)
	{
		_lifeMillis = lifeMillis;
	}

	public V put(K key, V value)
	{
		removeExpired();
		Entry<V> old = _map.put(key, new Entry<>(value, System.currentTimeMillis()));
		return old == null ? null : old.value;
	}

	/** The value put under the key, or null when there is none or it has expired. */
	public V get(Object key)
	{
		Entry<V> entry = _map.get(key);
		if (entry == null)
		{
			return null;
		}
		if (System.currentTimeMillis() - entry.time > _lifeMillis)
		{
			_map.remove(key, entry);
			return null;
		}
		return entry.value;
	}

	private void removeExpired()
	{
		long now = System.currentTimeMillis();
		_map.values().removeIf(e -> now - e.time > _lifeMillis);
	}
}
