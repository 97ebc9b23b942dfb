/*
 * Operations an adapter offers to read, replace and edit its backing list; CommonRecyclerAdapter
 * implements them and notifies the RecyclerView after each change.
 */
package com.lorrero.app.ui.home.stuff.adapter;

import java.util.List;

interface DataHelper<T> {



    List<T> getDataSet();



    void updateAll(List<T> newData);

    void addAll(List<T> newData);

    void clear();

    void addHead(T newData);

    void append(T newData);

    void replace(int index, T newData);

    void replace(T oldData,T newData);

    void insert(int index, T newData);

    void remove(int index);

    void remove(T data);

    void removeHead();

    void removeTail();

    void removeAll(List<T> subData);

}
