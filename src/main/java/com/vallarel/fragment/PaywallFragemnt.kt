/*
 * The user's state flows one way. newInstance stores the UserState's name in the arguments,
 * onCreate turns that name back into the enum, and onCreateView picks the message and the login
 * button's visibility from it. Clicks reach the attached context through a listener that is
 * captured in onAttach and cleared in onDetach, so a click after detaching does nothing.
 */
package com.vallarel.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vallarel.R
import com.vallarel.UserState

/**
 * Covers the page for a user without full access. Logged off: log in or subscribe; logged in
 * without a subscription: subscribe. Each button hands its type to the host activity.
 */
class PaywallFragemnt : Fragment() {

    private var listener: OnFragmentInteractionListener? = null
    /**
     * Stays LOGGED_OFF when the arguments carry no state.
     */
    private var userState: UserState = UserState.LOGGED_OFF

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // valueOf throws IllegalArgumentException for a name that is not one of the enum's
        // constants; names written by newInstance always match.
        arguments?.getString(ARG_USER_STATE)?.let { userState = UserState.valueOf(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_paywall, container, false)

        val messageTv = rootView.findViewById<TextView>(R.id.paywall_message)
        val loginBtn = rootView.findViewById<Button>(R.id.paywall_login_btn)
        val subscribeBtn = rootView.findViewById<Button>(R.id.paywall_subscribe_btn)

        // Any state other than LOGGED_OFF hides the login button.
        if (userState == UserState.LOGGED_OFF) {
            messageTv.setText(R.string.paywall_message_logged_off)
            loginBtn.visibility = View.VISIBLE
        } else {
            messageTv.setText(R.string.paywall_message_unsubscribed)
            loginBtn.visibility = View.GONE
        }

        loginBtn.setOnClickListener { listener?.onPaywallBtnClick(TYPE_LOGIN) }
        subscribeBtn.setOnClickListener { listener?.onPaywallBtnClick(TYPE_SUBSCRIBE) }

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null for a context that does not implement the interface, and both
        // buttons then do nothing.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onPaywallBtnClick(type: String)
    }

    companion object {
        private const val ARG_USER_STATE = "arg_user_state"
        private const val TYPE_LOGIN = "login"
        private const val TYPE_SUBSCRIBE = "subscribe"

        @JvmStatic
        fun newInstance(userState: UserState): PaywallFragemnt {
            return PaywallFragemnt().apply {
                arguments = Bundle().apply {
                    putString(ARG_USER_STATE, userState.name)
                }
            }
        }
    }
}
