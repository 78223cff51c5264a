/*
 * Empty view model that only fills GameFragment's BaseFragment type parameter.
 */
package com.lanledor.mod.game

import com.lanledor.mod.BaseViewModel

class GameViewModel : BaseViewModel() {

}
