/*
 * Gives PremiumActivity a StartLikeProViewModel, which viewModels() keeps across configuration
 * changes.
 */
package com.telriro.premium.base.startLikePro

import androidx.activity.viewModels
import unnamed.PremiumActivity
import unnamed.StartLikeProViewModel

class StartLikeProActivity : PremiumActivity() {

    override val viewModel: StartLikeProViewModel by viewModels()
}
