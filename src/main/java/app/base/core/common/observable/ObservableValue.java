package app.base.core.common.observable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A value holder whose observers are called with every value set, in the order they were added.
 * Observers see only values set after they subscribed.
 */
public class ObservableValue<T> {
    private final ArrayList<Function1<? super T, Unit>> observers = new ArrayList<>();
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        for (Function1<? super T, Unit> observer : new ArrayList<>(observers)) {
            observer.invoke(value);
        }
    }

    public void observe(Function1<? super T, Unit> observer) {
        observers.add(observer);
    }
}
