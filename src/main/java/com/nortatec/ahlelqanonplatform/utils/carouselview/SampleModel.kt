package com.nortatec.ahlelqanonplatform.utils.carouselview

import alirezat775.lib.carouselview.CarouselModel

/**
 * One advertisement in the home carousel: its title, its text (subject), its photo address and the
 * link the ad dialog opens.
 */
class SampleModel(val title: String, val subject: String, val photoUrl: String, val link: String) :
    CarouselModel()
