/*
 * Shows a crane notification as an overlay fragment and reports which of its buttons the user
 * picked. newInstance stores a serializable parameters object in the arguments. onCreateView reads
 * it back, gets a ViewModel keyed by the parameters' instance id, copies the message, image,
 * duration and button texts into it, loads the image and lays the buttons out in a horizontal
 * chain. A tap on a button, the countdown reaching zero, or a timer that has already finished
 * sends an answer through the ViewModel and removes the fragment with a slide animation. The
 * replied flag is kept in saved state, which helps stop a recreated fragment from answering a
 * second time.
 */
package com.solnovik.toreba.ui.game

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import app.databinding.CraneNotificationBinding
import com.solnovik.toreba.GlideFragmentHelper
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.CraneNotificationParameters
import java.util.UUID
import javax.inject.Inject

class CraneNotificationDialogFragment : HiltGameFragment() {

    companion object {
        /**
         * Stores the parameters under the key "parameters", which onCreateView reads back under
         * the same key.
         */
        fun newInstance(parameters: CraneNotificationParameters): CraneNotificationDialogFragment {
            val fragment = CraneNotificationDialogFragment()
            val args = Bundle()
            args.putSerializable("parameters", parameters)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read only by createViewModel, so it must be injected before onCreateView runs; as a lateinit
     * property, reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var viewModelAssistedFactory: CraneNotificationViewModel.ViewModelAssistedFactory

    lateinit var binding: CraneNotificationBinding
    /**
     * Readable from outside but assigned only inside onCreateView.
     */
    lateinit var viewModel: CraneNotificationViewModel
        private set

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CraneNotificationBinding.inflate(inflater, container, false)

        // dialog に必要な情報が詰め込まれた parameters を取得
        val args = requireNotNull(arguments)
        // If the entry is missing, getSerializable returns null and this non-null cast throws.
        val parameters = args.getSerializable("parameters") as CraneNotificationParameters

        // ViewModel の作成
        viewModel = createViewModel(parameters.instanceId)
        viewModel.notificationId = parameters.notificationId
        viewModel.message.value = parameters.message
        viewModel.imageUrl.value = parameters.imageUrl
        viewModel.duration.value = parameters.duration
        // Clearing before addAll stops a reused ViewModel from collecting a second copy of every
        // button text.
        viewModel.buttonTexts.clear()
        viewModel.buttonTexts.addAll(parameters.buttonTexts)

        // フラグメント再生成に対応
        savedInstanceState?.let { bundle ->
            bundle.getBoolean("has_replied").let { viewModel.hasReplied = it }
        }

        // 画像のロード
        GlideFragmentHelper.getRequestManager(this)
            .clear(binding.craneImage)
        // The clear above cancels any earlier load into the view. A new load starts only for a
        // non-null URL, so a null URL leaves the image empty.
        viewModel.imageUrl.value?.let { url ->
            GlideFragmentHelper.getRequestManager(this)
                .load(url)
                .into(binding.craneImage)
        }

        // ボタン群の作成
        addButtons(viewModel.buttonTexts)

        // ViewModel をプロパティに登録し、binding と関連付け
        binding.setNotificationModel(viewModel)
        // Lets the LiveData bound in the layout update the views while this view lifecycle is
        // active.
        binding.lifecycleOwner = viewLifecycleOwner

        // フィールド外のタッチを無視
        binding.root.setOnTouchListener { _, _ -> true }

        // カウントダウンの開始と画面への反映
        viewModel.duration.value?.let {
            // The bar's maximum is the duration and its progress is the remaining count. For
            // example, duration 10 with count 4 fills 40 percent. When duration is null, no
            // observer is added, so no timeout answer is sent from here.
            binding.progressBar.max = it
            viewModel.countdown.observe(viewLifecycleOwner) { count ->
                binding.progressBar.progress = count
                if (count == 0) {
                    // -1 means no button was chosen; selectButton ignores it if an answer has
                    // already been sent.
                    viewModel.selectButton(-1)
                    dismissSelf()
                }
            }
        }

        // Covers a timer that finished before this view was built. cancel sends -1 unless
        // hasReplied is already set, and the fragment then removes itself.
        viewModel.timer?.let {
            if (it.isFinished) {
                viewModel.cancel()
                dismissSelf()
            }
        }

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same "has_replied" key in onCreateView.
        outState.putBoolean("has_replied", viewModel.hasReplied)
    }

    private fun dismissSelf() {
        parentFragmentManager.let {
            // Applies any pending transactions, such as the one adding this fragment, before the
            // removal is queued.
            it.executePendingTransactions()
            it.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .remove(this)
                .commit()
        }
    }

    private fun addButtons(buttonTexts: ArrayList<String>) {
        // The early return for an empty list keeps buttons[0] below from being read on an empty
        // list; when rootLayout is null, no buttons are added.
        if (buttonTexts.isEmpty()) return

        val buttons = ArrayList<Button>()
        binding.rootLayout?.let {
            for (text in buttonTexts) {
                val button = Button(requireContext())
                button.setBackgroundResource(R.drawable.button_orange)
                button.setTextColor(Color.WHITE)
                // Each button needs its own id, because the ConstraintSet connections below refer
                // to buttons by id.
                button.id = View.generateViewId()
                button.text = text
                // setMaxWidth takes pixels, not dp.
                button.maxWidth = 120
                it.addView(button)
                buttons.add(button)
            }

            // ボタンに対するイベントの登録
            for (button in buttons) {
                // On ACTION_DOWN the pressed animation plays. On ACTION_UP the release animation
                // plays, every button is made unclickable, the tapped index is sent and the
                // fragment is removed. performClick runs for every event, and returning false lets
                // the button's normal touch handling go on.
                button.setOnTouchListener forEach@ { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            button.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.button_pressed))
                        }
                        MotionEvent.ACTION_UP -> {
                            button.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.button_release))
                            buttons.forEach { it.isClickable = false }
                            // The index follows the order of buttonTexts; with texts "A" and "B",
                            // tapping "B" sends 1.
                            val selectedButton = buttons.indexOf(button)
                            viewModel.selectButton(selectedButton)
                            dismissSelf()
                        }
                    }
                    view.performClick()
                    return@forEach false
                }
            }

            // 配置
            ConstraintSet().let { set ->
                set.clone(it)
                // Each button links its left side to the previous button's right side, or to the
                // parent for the first button, and its right side to the next button's left side,
                // or to the parent for the last. These two-way links form a horizontal chain. A
                // single button is both first and last, so it is tied to both parent edges and
                // centred.
                for (index in buttons.indices) {
                    val start = when (index) {
                        0 -> Pair(ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                        else -> Pair(buttons[index - 1].id, ConstraintSet.RIGHT)
                    }
                    val end = when (index) {
                        buttons.lastIndex -> Pair(ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                        else -> Pair(buttons[index + 1].id, ConstraintSet.LEFT)
                    }
                    val top = Pair(ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    set.connect(buttons[index].id, ConstraintSet.LEFT, start.first, start.second)
                    set.connect(buttons[index].id, ConstraintSet.RIGHT, end.first, end.second)
                    set.connect(buttons[index].id, ConstraintSet.TOP, top.first, top.second)
                }
                // The chain style is set on the chain's head, which is the first button.
                set.setHorizontalChainStyle(buttons[0].id, ConstraintSet.CHAIN_SPREAD)
                set.applyTo(it)
            }
        }
    }

    /**
     * The factory passes instanceId into the assisted factory; because the provider is scoped to
     * this fragment, the factory runs only when no ViewModel exists yet.
     */
    fun createViewModel(instanceId: UUID): CraneNotificationViewModel {
        return ViewModelProvider(
            this,
            CraneNotificationViewModel.createFactory(viewModelAssistedFactory, instanceId)
        ).get(CraneNotificationViewModel::class.java)
    }
}
