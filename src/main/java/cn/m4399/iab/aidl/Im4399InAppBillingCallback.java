package cn.m4399.iab.aidl;

/**
 * 支付结果回调（安全支付模块调用）
 */
public interface Im4399InAppBillingCallback extends android.os.IInterface
{
	abstract class Stub extends android.os.Binder implements Im4399InAppBillingCallback
	{
		private static final java.lang.String DESCRIPTOR = "cn.m4399.iab.aidl.Im4399InAppBillingCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an Im4399InAppBillingCallback interface, generating a
		 * proxy if needed.
		 */
		public static Im4399InAppBillingCallback asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof Im4399InAppBillingCallback)))
			{
				return ((Im4399InAppBillingCallback) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onPurchaseFinished:
				{
					data.enforceInterface(DESCRIPTOR);
					android.os.Bundle _arg0;
					if ((0 != data.readInt()))
					{
						_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					this.onPurchaseFinished(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements Im4399InAppBillingCallback
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void onPurchaseFinished(android.os.Bundle purchaseResult) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((purchaseResult != null))
					{
						_data.writeInt(1);
						purchaseResult.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onPurchaseFinished, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_onPurchaseFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * 支付完成
	 * 
	 * @param purchaseResult response_code, response_message 及签名
	 * @throws android.os.RemoteException
	 */
	public void onPurchaseFinished(android.os.Bundle purchaseResult) throws android.os.RemoteException;
}
