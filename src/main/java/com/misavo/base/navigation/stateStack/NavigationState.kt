/*
 * Holds one navigation entry as a placeholder int and a back-stack name, and makes it Parcelable
 * so stacks of entries can be saved and restored.
 */
package com.misavo.base.navigation.stateStack

import android.os.Parcel
import android.os.Parcelable

/**
 * The default name is a random Double as text, so Math.random() = 0.5 gives "1.0737418235E9".
 */
data class NavigationState(
    val placeholder: Int,
    val backStackName: String? = (Math.random() * Int.MAX_VALUE).toString()
) : Parcelable {
  /**
   * Reads in the same order writeToParcel writes: the int first, then the string.
   */
  constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(placeholder)
    parcel.writeString(backStackName)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NavigationState> {
    override fun createFromParcel(parcel: Parcel): NavigationState {
      return NavigationState(parcel)
    }

    override fun newArray(size: Int): Array<NavigationState?> {
      return arrayOfNulls(size)
    }
  }

}
