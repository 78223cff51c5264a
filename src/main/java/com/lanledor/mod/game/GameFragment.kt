/*
 * Game screen that shows an animated GIF and plays background audio. start loads the left GIF,
 * starts the mix and places a banner. Each arrow tap first asks the host's AdManager for an
 * interstitial, then swaps the GIF to match the tapped arrow. It must be hosted by MainActivity,
 * because both ad calls cast requireActivity to that class.
 */
package com.lanledor.mod.game

import android.media.MediaPlayer
import android.view.View
import com.bumptech.glide.Glide
import com.lanledor.config.AdCallback
import com.lanledor.config.ConfigADS
import com.lanledor.mod.BaseFragment
import com.lanledor.mod.MainActivity
import com.lanledor.mod.R
import com.lanledor.mod.databinding.GameFragmentBinding
import com.lanledor.mod.util.LayoutId

@LayoutId(R.layout.game_fragment)
class GameFragment : BaseFragment<GameFragmentBinding,GameViewModel>() , View.OnClickListener{

    override fun initView() {
        binding.apply {
            imgLeft.setOnClickListener(this@GameFragment)
            imgRight.setOnClickListener(this@GameFragment)
            imgDown.setOnClickListener(this@GameFragment)
            imgUp.setOnClickListener(this@GameFragment)
        }
    }

    /** Plays the mix from start until the fragment is destroyed, which releases it. */
    var mediaPlayer: MediaPlayer? = null

    override fun start() {
        Glide.with(requireActivity()).asGif().load(R.mipmap.i_left).into(binding.img)
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.mix)
        mediaPlayer?.start()
       (requireActivity() as MainActivity).ad.showMainBanner(binding.rlAds,ConfigADS.Size.BANNER)
    }

    override fun onDestroy() {
        // The player is released here rather than in onDestroyView because start runs only once
        // per fragment instance.
        mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        (requireActivity() as MainActivity).ad.showMainInterstitial(10,object :AdCallback{
            // success is ignored, so the GIF changes whether or not the ad was shown; any other
            // view id falls back to the left GIF.
            override fun onResult(success: Boolean) {
                val res = when(v?.id){
                    R.id.imgRight-> R.mipmap.i_right
                    R.id.imgLeft-> R.mipmap.i_left
                    R.id.imgDown-> R.mipmap.i_down
                    R.id.imgUp-> R.mipmap.i_up
                    else->R.mipmap.i_left
                }
                Glide.with(requireActivity()).asGif().load(res).into(binding.img)

            }
        })

    }

}
