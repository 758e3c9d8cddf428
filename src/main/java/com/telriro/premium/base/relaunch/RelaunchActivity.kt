/*
 * Gives PremiumActivity a RelaunchViewModel, obtained lazily through viewModels() on first access.
 */
package com.telriro.premium.base.relaunch

import androidx.activity.viewModels
import unnamed.PremiumActivity
import unnamed.RelaunchViewModel

class RelaunchActivity : PremiumActivity() {

    override val viewModel: RelaunchViewModel by viewModels()
}
