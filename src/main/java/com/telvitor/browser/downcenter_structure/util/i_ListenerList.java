/*
 * Listener list that can be changed while it is being iterated. Callers wrap iteration in
 * beginIteration/endIteration, which keep a nesting depth. While the depth is above zero, adds go
 * into a fresh copy, so an open iterator keeps its old snapshot. Removals null out the slot and
 * mark the list dirty. The final endIteration compacts the nulls away, so iterating callers must
 * skip null entries.
 */
package com.telvitor.browser.downcenter_structure.util;

import java.util.ArrayList;
import java.util.Iterator;

public class i_ListenerList<T> {

    private ArrayList<T> listeners = new ArrayList<>();
    private int iterationDepth;
    private boolean dirty;

    public void addListener(T listener){
        if (iterationDepth > 0){
            // Swapping in a copy keeps any iterator obtained earlier off the list being grown, so
            // it sees neither the addition nor a ConcurrentModificationException.
            listeners = new ArrayList<>(listeners);
        }
        listeners.add(listener);
    }

    public void removeListener(T listener){
        // Only the first matching entry is removed; adding the same listener twice stores it
        // twice.
        int index = listeners.indexOf(listener);
        if (index == -1){
            return;
        }
        if (iterationDepth == 0){
            listeners.remove(index);
        }else {
            dirty = true;
            // Nulling the slot instead of removing it keeps indexes and the size stable for
            // iterators that are still open.
            listeners.set(index, null);
        }
    }

    public Iterator<T> iterator(){
        return listeners.iterator();
    }

    public void beginIteration(){
        iterationDepth++;
    }

    public void endIteration(){
        iterationDepth--;
        if (iterationDepth == 0){
            if (dirty){
                compact();
            }
        }
    }

    /**
     * Rebuilds the list without null slots, keeping the order of the remaining listeners.
     */
    private void compact(){
        dirty = false;
        int size = listeners.size();
        ArrayList<T> tmpList = new ArrayList<>(size);
        for (int i = 0; i < size; i++){
            if (listeners.get(i) != null){
                tmpList.add(listeners.get(i));
            }
        }
        listeners = tmpList;
    }
}
