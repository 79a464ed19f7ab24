/*
 * Wraps an AdvView for the host engine. Init creates the view for an ad space and attaches a
 * listener whose callbacks do nothing, and Show and Hide forward to that view, so both need Init
 * to have run first.
 */
import com.ideaworks3d.marmalade.LoaderActivity;
import com.ivengo.adv.AdvListener;
import com.ivengo.adv.AdvView;

class s3eIVengo
{
	protected AdvView ivengoView;

	public void s3eIVengoInterestialInit(String adSpaceId) {
		ivengoView = AdvView.create(LoaderActivity.m_Activity, adSpaceId);
		ivengoView.setAdvListener(new AdvListener()
		{
			@Override
			public void onFailedToReceiveAd(AdvView.ErrorCode reason)
			{
			}

			@Override
			public void onAdClick(String clickStatUrl)
			{
			}

			@Override
			public void onCloseAd(int stat)
			{
			}

			@Override
			public void onDisplayAd()
			{	

			}
			
		 });

	}

	public boolean s3eIVengoInterestialIsReady()
	{
		return true;
	}

	public void s3eIVengoInterestialShow()
	{
		ivengoView.showBanner();
	}

	public void s3eIVengoInterestialHide()
	{
		ivengoView.dismiss();
	}

}
