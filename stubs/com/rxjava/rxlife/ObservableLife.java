// Part of the RxLife stand-in: an Observable whose subscription is disposed when its lifecycle
// owner reaches ON_DESTROY, after which no callback reaches the observer.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Subscribe on the main thread (the lifecycle is watched from there). */
    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(new LifeObserver<T>(observer, owner.getLifecycle()));
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private Disposable upstream;
        private volatile boolean disposed;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                disposed = true;
                d.dispose();
                return;
            }
            // This runs on whatever thread calls onSubscribe, and androidx LifecycleRegistry
            // throws when addObserver is called off the main thread; RxLife itself moves this step
            // onto the main thread.
            lifecycle.addObserver(this);
            downstream.onSubscribe(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }

        @Override
        public void onNext(T t) {
            if (!disposed) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!disposed) {
                lifecycle.removeObserver(this);
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!disposed) {
                lifecycle.removeObserver(this);
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                lifecycle.removeObserver(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
