// Stands in for the map library's NLP collection callback (com.here.android.mpa.nlp.OnCollectionListener).
package com.here.android.mpa.nlp;

public interface OnCollectionListener {

    void onComplete(Error error);
}
