/*
 * Base for data-bound fragments: it inflates the layout named by the subclass's LayoutId
 * annotation, ties the binding to the fragment's lifecycle, and runs the subclass hooks initView
 * and then start. The count field limits inflation and both hooks to the first view creation, so a
 * fragment that comes back from the back stack keeps its binding and state. The navigation helpers
 * use the view's NavController and do nothing once the view is gone.
 */
package com.lanledor.mod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.lanledor.mod.util.LayoutId

abstract class BaseFragment<T : ViewDataBinding, K : BaseViewModel> : Fragment() {
    companion object {
        val REQUEST_KEY = "data"
    }
    lateinit var binding: T
    /**
     * Stays 1 until the first onViewCreated finishes, then becomes 2 and stays there for the life
     * of the instance.
     */
    var count = 1
    lateinit var viewModel: K
    protected fun binding(block: T.() -> Unit) = binding.apply(block)
    fun setObserveLive(viewModel: BaseViewModel) {
        viewModel.run {
            eventLoading.observe(requireActivity()) {
            }
            eventError.observe(requireActivity()) {
            }
        }

    }



    fun navigate(action: NavDirections) {
        view?.let { Navigation.findNavController(it).navigate(action) }
    }
    fun navigate(action: Int,bundle: Bundle) {
        view?.let { Navigation.findNavController(it).navigate(action,bundle) }
    }
    /**
     * Hands data back under REQUEST_KEY to the destination it returns to, then navigates up.
     */
    fun goback(data: Any) {
        if (view != null) {
            view?.findNavController()?.previousBackStackEntry?.savedStateHandle?.set(REQUEST_KEY, data)
            view?.findNavController()?.navigateUp()
        }

    }
    abstract fun initView()
    abstract fun start()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once; later calls reuse the existing binding
        if (count == 1) {
            val annotation: LayoutId? = this.javaClass.getAnnotation(LayoutId::class.java)

            // If a subclass has no @LayoutId, annotation is null and this line throws.
            binding = DataBindingUtil.inflate(inflater, annotation?.value!!, container, false)
            binding.lifecycleOwner = this
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(count==1){
            // initView runs before start, so click listeners and other view setup are in place
            // before start does its work.
            initView()
            start()
            count++
        }

    }
}
