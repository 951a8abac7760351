/*
 * Loads an external value for each registered item view, one request at a time. register queues a
 * view unless an item with the same hash code is already queued, then startLoad polls the queue
 * head and subscribes to the gateway created for its item. When that gateway emits, completes or
 * fails, the busy flag is cleared and the next view starts, so the queue drains in order. A result
 * is displayed only if the view still holds an item whose hash code matches the result key.
 */
package com.sellalin.zuzik.itemsview.gateway;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.sellalin.zuzik.itemsview.gateway.null_objects.NullKeyValueGatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemView;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class GatewaysQueueExecutor<K, V> {

    /**
     * Starts as the null factory, whose gateways complete without emitting, so views registered
     * before setConfiguration simply drain from the queue.
     */
    private KeyValueGatewayFactory<K, V> keyValueGatewayFactory;
    private ConcurrentLinkedQueue<ItemView<K, V>> sortedQueue;
    private Subscription subscription;
    /**
     * True while a gateway subscription is active; startLoad checks it so that at most one load
     * runs.
     */
    private boolean isExecuting;

    public GatewaysQueueExecutor() {
        keyValueGatewayFactory = NullKeyValueGatewayFactory.getInstance();
        sortedQueue = new ConcurrentLinkedQueue<>();
    }

    public void setConfiguration(final KeyValueGatewayFactory<K, V> keyValueGatewayFactory) {
        // Applies only to loads started after this call; a running load keeps its gateway.
        this.keyValueGatewayFactory = keyValueGatewayFactory;
    }

    @MainThread
    public void register(final ItemView<K, V> itemView) {

        // Matching is by the item's hashCode, so a view whose item is already queued is dropped,
        // yet startLoad still runs.
        if (!itemInQueue(itemView.getEntity().getItem())) {
            sortedQueue.add(itemView);
        }

        startLoad();
    }

    @MainThread
    public void unregister(final ItemView<K, V> itemView) {
        removeFromQueue(itemView);
    }

    @MainThread
    public void unregisterAll() {
        // Empties the queue and cancels the running load; isExecuting is reset only when a
        // subscription exists, so the next register can start at once.
        sortedQueue.clear();
        if (subscription != null) {
            subscription.unsubscribe();
            isExecuting = false;
        }
    }

    private void startLoad() {
        if (!isExecuting) {
            final ItemView<K, V> itemView = popFirstItem();
            if (itemView != null) {
                isExecuting = true;
                subscription = keyValueGatewayFactory.create(itemView.getEntity().getItem())
                        .execute()
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(getClass().getSimpleName(), throwable.toString());
                            }
                        })
                        .subscribe(new Subscriber<GatewayResult<K, V>>() {
                            // Set by the first onNext or onCompleted, so a completion that follows
                            // an emission does not start a second load.
                            private boolean released;

                            @Override
                            public void onCompleted() {
                                if (!released) {
                                    released = true;
                                    isExecuting = false;
                                    startLoad();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                logError(e);
                                isExecuting = false;
                                startLoad();
                            }

                            @Override
                            public void onNext(GatewayResult<K, V> gatewayResult) {
                                //skip the result if the view has meanwhile been bound to another item
                                if (itemViewAttachedToTheSameItem(itemView, gatewayResult.getKey())) {
                                    itemView.displayExternalResource(gatewayResult.getValue());
                                }
                                released = true;
                                isExecuting = false;
                                startLoad();
                            }
                        });
            }

        }
    }

    private boolean itemViewAttachedToTheSameItem(final ItemView<K, V> itemView, final K key) {
        // Compares hash codes only, so distinct items with equal hash codes count as the same
        // item.
        return key.hashCode() == itemView.getEntity().getItem().hashCode();
    }

    private boolean itemInQueue(final K item) {
        for (ItemView<K, V> queueItem : sortedQueue) {
            if (item.hashCode() == queueItem.getEntity().getItem().hashCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one queued view, the first whose item hash matches; a load already running
     * is not cancelled.
     */
    private void removeFromQueue(final ItemView<K, V> itemView) {
        final Iterator<ItemView<K, V>> iterator = sortedQueue.iterator();
        while (iterator.hasNext()) {
            final ItemView<K, V> next = iterator.next();
            if (next.getEntity().getItem().hashCode() == itemView.getEntity().getItem().hashCode()) {
                iterator.remove();
                break;
            }
        }
    }

    @Nullable
    private ItemView<K, V> popFirstItem() {
        // Returns null on an empty queue, which leaves isExecuting false and ends the chain until
        // the next register.
        return !sortedQueue.isEmpty() ? sortedQueue.poll() : null;
    }

    private void logError(Throwable throwable) {
        Log.e(GatewaysQueueExecutor.class.getSimpleName(), throwable.toString());
    }
}
