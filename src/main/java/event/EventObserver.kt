package event

import androidx.lifecycle.Observer

/**
 * Observer of Event values that calls onEventUnhandledContent only with content that no one has
 * taken yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.contentIfNotHandled?.let { onEventUnhandledContent(it) }
    }
}
