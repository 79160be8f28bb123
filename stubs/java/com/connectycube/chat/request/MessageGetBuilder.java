// Stand-in for the ConnectyCube chat SDK (not served): the rules of a dialog history request.
package com.connectycube.chat.request;

import com.connectycube.core.request.RequestGetBuilder;

public class MessageGetBuilder extends RequestGetBuilder {
}
