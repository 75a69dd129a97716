/*
 * Keeps resources bound to the current thread under keys, such as a data source mapped to its
 * connection holder. Each thread has two separate maps, one for transactional and one for
 * non-transactional resources, chosen by the boolean argument of every method. bindResource
 * creates a thread's map on first use, getResource reads it, and unbindResource removes entries,
 * dropping the map once it is empty.
 */
package org.garrorel.framework.transaction;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.garrorel.framework.core.Assert;

public class TransactionSynchronizationManager {

    private final static Log logger = LogFactory.getLog(TransactionSynchronizationManager.class);

    /**
     * Per-thread map of transactional resources; null until the first bind.
     */
    private final static ThreadLocal resources = new ThreadLocal();

    private final static ThreadLocal noTransactionResources = new ThreadLocal();

    /**
     * Returns null when the thread has no map or the key is unbound; a null key fails the
     * assertion.
     */
    public static Object getResource(Object key, boolean transaction) {
        Assert.notNull(key, "dataSource must not be null.");
        Map map = null; 
        if (transaction) {
            map = (Map)resources.get();
        } else {
            map = (Map)noTransactionResources.get();
        }
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        if (value != null && logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Retrieved value [")
                    .append(value).append("] for key [")
                    .append(key).append("] bound to thread [")
                    .append(Thread.currentThread().getName()).append("]").toString());
        }
        return value;
    }

    public static void bindResource(Object key, Object value,boolean transaction) throws IllegalStateException {
        Assert.notNull(value, "Value must not be null");
        Map map = null; 
        if (transaction) {
            map = (Map)resources.get();
        } else {
            map = (Map)noTransactionResources.get();
        }
        // The first bind on a thread creates the map, which is why it is stored back into the
        // thread-local after the put.
        if (map == null) {
            map = new HashMap();
        }
        
        // An existing entry for the key is replaced without warning.
        map.put(key, value);
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Bound value [")
                    .append(value).append("] with transaction ").append(transaction).append(" for key [")
                    .append(key).append("] to thread [")
                    .append(Thread.currentThread().getName()).append("]").toString());
        }
        if (transaction) {
            resources.set(map);
        } else {
            noTransactionResources.set(map);
        }
    }

    public static Object unbindResource(Object key, boolean transaction) {
        Map map = null; 
        if (transaction) {
            map = (Map)resources.get();
        } else {
            map = (Map)noTransactionResources.get();
        }
        // Unbinding an absent key does nothing and returns null.
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        Object value = map.remove(key);
        // Clearing the thread-local once the map is empty lets the next bind start with a fresh
        // map.
        if (map.isEmpty()) {
            if (transaction) {
                resources.set(null);
            } else {
                noTransactionResources.set(null);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Removed value [").append(value).append("] with transaction ").append(transaction).append(" for key [")
                    .append(key).append("] from thread [")
                    .append(Thread.currentThread().getName()).append("]").toString());
        }
        return value;
    }

}
