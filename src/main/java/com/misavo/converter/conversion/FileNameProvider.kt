package com.misavo.converter.conversion

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The name of the file being converted now, for the Running header. */
object FileNameProvider {
    private val fileName = BehaviorSubject.createDefault("")

    fun fileNameStream(): Observable<String> = fileName

    fun setFileName(name: String) = fileName.onNext(name)
}
