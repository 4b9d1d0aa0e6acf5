// Stand-in for the platform: packs, posts to the ebg.front.url address and parses one request.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.post(pack(request)));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setAddress(System.getProperty("ebg.front.url", "http://localhost:8090"));
    }
}
